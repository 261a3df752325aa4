package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// INSERT and UPDATE, single and bulk, through SqlExecutor against the stand-in server on a free loopback port
class InsertUpdateTest {
    private SquareStandInServer server;
    private DbConnection connection;

    @BeforeEach
    void start() throws Exception {
        server = new SquareStandInServer(0, "tok");
        server.seed("{\"locations\": [{\"id\": \"L1\"}], \"customers\": [{\"id\": \"C1\", \"given_name\": \"Bo\"}, {\"id\": \"C2\", \"given_name\": \"Cy\"}],"
                + " \"catalog\": [{\"id\": \"ML1\", \"type\": \"MODIFIER_LIST\", \"version\": 1, \"modifier_list_data\": {\"name\": \"Toppings\","
                + " \"modifiers\": [{\"id\": \"M1\", \"type\": \"MODIFIER\", \"modifier_data\": {\"name\": \"Cheese\"}}]}}]}");
        server.start();
        connection = new DbConnection();
        connection.setProperty("OAuthAccessToken", "tok");
        connection.setProperty("BaseURL", server.getBaseUrl());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private ValueMap[] run(String sql) throws ApiException {
        return SqlExecutor.executeQuery(sql, connection);
    }

    private String error(String sql) {
        return assertThrows(ApiException.class, () -> run(sql)).getMessage();
    }

    private JsonObject stored(String collection, int index) {
        return server.objects(collection).get(index);
    }

    @Test
    void insertAndUpdateOne() throws Exception {
        ValueMap[] rows = run("INSERT INTO Customers (GivenName, FamilyName, EmailAddress) VALUES ('Ann', 'Lee', 'ann@example.com')");
        String id = rows[0].get("Id");
        assertEquals(id, stored("customers", 2).get("id").getAsString());
        assertEquals("Lee", run("SELECT * FROM Customers WHERE Id = '" + id + "'")[0].get("FamilyName"));

        rows = run("UPDATE Customers SET Note = 'VIP' WHERE Id = 'C1'");
        assertEquals("VIP", rows[0].get("note"));
        assertEquals("VIP", stored("customers", 0).get("note").getAsString());
    }

    @Test
    void bulkInsertInBatches() throws Exception {
        run("INSERT INTO Customers#TEMP (GivenName) VALUES ('A1')");
        run("INSERT INTO Customers#TEMP (Note) VALUES ('no name')");
        run("INSERT INTO Customers#TEMP (GivenName) VALUES ('A3')");
        connection.setProperty("BatchSize", "2");
        // the first batch of two is refused with 400: a row each with its error; the second batch is created
        ValueMap[] rows = run("INSERT INTO Customers SELECT * FROM Customers#TEMP");
        assertEquals(3, rows.length);
        for (int i = 0; i < 2; i++) {
            assertEquals("false", rows[i].get("Success"));
            assertEquals("400", rows[i].get("ErrorStatusCode"));
            assertTrue(rows[i].get("ErrorMessage").contains("At least one of the following"));
        }
        assertEquals("true", rows[2].get("Success"));
        assertEquals(3, server.objects("customers").size());
        assertEquals(rows[2].get("Id"), stored("customers", 2).get("id").getAsString());

        connection.setProperty("BatchSize", "abc");
        assertTrue(error("INSERT INTO Customers SELECT * FROM Customers#TEMP")
                .startsWith("Could not parse 'abc' as the value for BatchSize."));
    }

    @Test
    void bulkUpdate() throws Exception {
        run("INSERT INTO Customers#TEMP (Id, Note) VALUES ('C1', 'n1')");
        run("INSERT INTO Customers#TEMP (Id, Note) VALUES ('NOPE', 'n3')");
        ValueMap[] rows = run("UPDATE Customers SELECT * FROM Customers#TEMP");
        assertEquals("true", rows[0].get("Success"));
        assertEquals("C1", rows[0].get("Id"));
        assertEquals("false", rows[1].get("Success"));
        assertEquals("NOT_FOUND", rows[1].get("ErrorStatusCode"));
        assertEquals("n1", stored("customers", 0).get("note").getAsString());
    }

    @Test
    void inventoryChange() throws Exception {
        assertEquals("Column Type is required", error("INSERT INTO InventoryChanges (LocationId) VALUES ('L1')"));
        assertEquals("A value for LocationId is required for this operation.", error("INSERT INTO InventoryChanges (Type) VALUES ('ADJUSTMENT')"));
        String id = run("INSERT INTO InventoryChanges (Type, LocationId) VALUES ('ADJUSTMENT', 'L1')")[0].get("Id");
        JsonObject change = stored("inventory/changes", 0);
        assertEquals("L1", change.getAsJsonObject("adjustment").get("location_id").getAsString());
        assertEquals(id, run("SELECT * FROM InventoryChanges WHERE Type = 'ADJUSTMENT'")[0].get("Id"));
    }

    @Test
    void catalogModifierWrittenIntoItsList() throws Exception {
        assertEquals("A value for CatalogModifierListId is required for this operation.", error("INSERT INTO CatalogModifiers (Name) VALUES ('Ham')"));
        String id = run("INSERT INTO CatalogModifiers (CatalogModifierListId, Name) VALUES ('ML1', 'Ham')")[0].get("Id");
        JsonObject list = stored("catalog", 0).getAsJsonObject("modifier_list_data");
        assertEquals(1, server.objects("catalog").size());
        assertEquals("Ham", list.getAsJsonArray("modifiers").get(1).getAsJsonObject().getAsJsonObject("modifier_data").get("name").getAsString());
        assertEquals(id, list.getAsJsonArray("modifiers").get(1).getAsJsonObject().get("id").getAsString());

        run("UPDATE CatalogModifiers SET Name = 'Bacon' WHERE Id = 'M1' AND CatalogModifierListId = 'ML1'");
        list = stored("catalog", 0).getAsJsonObject("modifier_list_data");
        assertEquals("Bacon", list.getAsJsonArray("modifiers").get(0).getAsJsonObject().getAsJsonObject("modifier_data").get("name").getAsString());
    }

    @Test
    void bodiesOfCatalogAndPhaseTables() throws Exception {
        run("INSERT INTO CatalogItems (Name) VALUES ('Tea')");
        JsonObject item = stored("catalog", 1);
        assertEquals("ITEM", item.get("type").getAsString());
        assertEquals("Tea", item.getAsJsonObject("item_data").get("name").getAsString());

        run("INSERT INTO Subscriptions (CustomerId, LocationId, Ordinal, OrderTemplateId) VALUES ('C1', 'L1', 0, 'OT1')");
        JsonObject phase = stored("subscriptions", 0).getAsJsonArray("phases").get(0).getAsJsonObject();
        assertTrue(phase.get("ordinal").getAsJsonPrimitive().isNumber());
        assertEquals("OT1", phase.get("order_template_id").getAsString());

        assertEquals("Supported values for column: 'PinRequired' are 'true' and 'false'.",
                error("UPDATE Customers SET PinRequired = NULL WHERE Id = 'C1'"));
    }
}
