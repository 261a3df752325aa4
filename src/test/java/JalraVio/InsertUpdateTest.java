/*
 * Runs INSERT and UPDATE statements through SqlExecutor.executeQuery against an in-process
 * SquareStandInServer and checks both the returned rows and the objects the server stored. Before
 * each test the server is seeded with one location, one payment, two customers and a modifier list
 * holding one modifier, and the DbConnection is pointed at it with the same token. The body-shape
 * test first calls recordBodies, which puts an HttpServer between connector and server so each
 * JSON request body can be compared with an expected shape. After each test stop shuts the server
 * and, if one was made, that hop.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// INSERT and UPDATE, single and bulk, through SqlExecutor against the stand-in server on a free loopback port
class InsertUpdateTest {
    /**
     * A new server, connection and (only when recordBodies runs) hop are made for every test.
     */
    private SquareStandInServer server;
    private DbConnection connection;
    private HttpServer hop;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose the port; "tok" is also set as OAuthAccessToken below.
        server = new SquareStandInServer(0, "tok");
        // Seed order fixes the positions that stored() reads: customers 0 and 1 are C1 and C2, so
        // new customers start at index 2, and catalog index 0 is ML1, so a new catalog object
        // lands at index 1.
        server.seed("{\"locations\": [{\"id\": \"L1\"}], \"payments\": [{\"id\": \"P1\", \"location_id\": \"L1\"}], \"customers\": [{\"id\": \"C1\", \"given_name\": \"Bo\"}, {\"id\": \"C2\", \"given_name\": \"Cy\"}],"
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
        // hop stays null in tests that never call recordBodies.
        if (hop != null) {
            hop.stop(0);
        }
    }

    // a hop between the connector and the stand-in that keeps each request's JSON body
    private List<JsonObject> recordBodies() throws IOException {
        // The handler appends to this same list, so once run returns, the caller sees every body
        // sent during that statement.
        List<JsonObject> bodies = new ArrayList<JsonObject>();
        hop = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hop.createContext("/v2/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Requests with an empty body are forwarded but not recorded, so the list's last entry
            // is the last request that carried a body.
            if (body.length > 0) {
                bodies.add(JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject());
            }
            try {
                // The request is replayed with the same method, body and Authorization header;
                // substring(4) drops the four characters of "/v2/", so "/v2/customers?x=1" is sent
                // as the server's base URL plus "customers?x=1".
                HttpResponse<byte[]> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getBaseUrl()
                        + exchange.getRequestURI().toString().substring(4))).method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body))
                        .header("Authorization", exchange.getRequestHeaders().getFirst("Authorization")).build(), HttpResponse.BodyHandlers.ofByteArray());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The status and the exact byte count are copied from the server's answer, and the
                // content type is always set to JSON.
                exchange.sendResponseHeaders(answer.statusCode(), answer.body().length);
                exchange.getResponseBody().write(answer.body());
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption from send is
                // wrapped.
                throw new IOException(e);
            }
            exchange.close();
        });
        hop.start();
        // From here on the connector talks only to the hop, which relays to the server.
        connection.setProperty("BaseURL", "http://127.0.0.1:" + hop.getAddress().getPort() + "/v2/");
        return bodies;
    }

    // the last body sent, its idempotency_key aside, against Square's request shape
    private static void assertBody(String expected, List<JsonObject> bodies) {
        JsonObject body = bodies.get(bodies.size() - 1);
        // idempotency_key must be present as a JSON string; it is removed because its value
        // differs per call, and a missing key makes this line throw.
        assertTrue(body.remove("idempotency_key").getAsJsonPrimitive().isString());
        // The expected text uses single quotes and bare names, which Gson's JsonParser accepts;
        // object equality ignores member order.
        assertEquals(JsonParser.parseString(expected), body);
    }

    private ValueMap[] run(String sql) throws ApiException {
        return SqlExecutor.executeQuery(sql, connection);
    }

    private String error(String sql) {
        // The statement must throw ApiException, and its message is returned for an exact check.
        return assertThrows(ApiException.class, () -> run(sql)).getMessage();
    }

    /**
     * Objects are read by position in the server's collection, in the order they were stored.
     */
    private JsonObject stored(String collection, int index) {
        return server.objects(collection).get(index);
    }

    @Test
    void insertAndUpdateOne() throws Exception {
        // 'Attempt' holds "temp": still a single INSERT; the rows carry the table's column names
        ValueMap[] rows = run("INSERT INTO Customers (GivenName, FamilyName, EmailAddress) VALUES ('Attempt', 'Lee', 'ann@example.com')");
        // The row holds just the columns given plus the generated Id and CreatedAt.
        assertEquals(Set.of("Id", "GivenName", "FamilyName", "EmailAddress", "CreatedAt"), rows[0].copyValues().keySet());
        String id = rows[0].get("Id");
        // The new customer comes after the two seeded ones, at index 2.
        assertEquals(id, stored("customers", 2).get("id").getAsString());
        assertEquals("Lee", run("SELECT * FROM Customers WHERE Id = '" + id + "'")[0].get("FamilyName"));

        rows = run("UPDATE Customers SET Note = 'VIP' WHERE Id = 'C1'");
        assertEquals("VIP", rows[0].copyValues().get("Note"));
        // The update is visible both in the returned row and in the server's stored customer.
        assertEquals("VIP", stored("customers", 0).get("note").getAsString());

        // RefundPayment: the refund at its payment's location, which the connection lists
        String refund = run("INSERT INTO Refunds (PaymentId) VALUES ('P1')")[0].get("Id");
        assertEquals(refund, run("SELECT Id FROM Refunds")[0].get("Id"));
    }

    @Test
    void bulkInsertInBatches() throws Exception {
        // Each INSERT into Customers#TEMP adds one row to the temporary table used as a bulk
        // source; the third row has no given name.
        run("INSERT INTO Customers#TEMP (GivenName) VALUES ('A1')");
        run("INSERT INTO Customers#TEMP (GivenName) VALUES ('A2')");
        run("INSERT INTO Customers#TEMP (Note) VALUES ('no name')");
        // With BatchSize 2 the three temporary rows are sent as batches of two and one.
        connection.setProperty("BatchSize", "2");
        // two batches, each entry answered on its own: the third with its error
        ValueMap[] rows = run("INSERT INTO Customers SELECT * FROM Customers#TEMP");
        // One result row comes back per source row, in source order.
        assertEquals(3, rows.length);
        for (int i = 0; i < 2; i++) {
            assertEquals("true", rows[i].get("Success"));
            assertEquals(rows[i].get("Id"), stored("customers", 2 + i).get("id").getAsString());
        }
        assertEquals("false", rows[2].get("Success"));
        assertTrue(rows[2].get("ErrorMessage").contains("At least one of the following"));
        // Two seeded plus two inserted; the failed entry is not stored.
        assertEquals(4, server.objects("customers").size());

        connection.setProperty("BatchSize", "abc");
        // An unparsable BatchSize fails the whole statement before any request.
        assertTrue(error("INSERT INTO Customers SELECT * FROM Customers#TEMP")
                .startsWith("Could not parse 'abc' as the value for BatchSize."));
    }

    @Test
    void bulkUpdate() throws Exception {
        run("INSERT INTO Customers#TEMP (Id, Note) VALUES ('C1', 'n1')");
        // NOPE names no customer, so its entry is expected to fail while C1's succeeds.
        run("INSERT INTO Customers#TEMP (Id, Note) VALUES ('NOPE', 'n3')");
        ValueMap[] rows = run("UPDATE Customers SELECT * FROM Customers#TEMP");
        assertEquals("true", rows[0].get("Success"));
        assertEquals("C1", rows[0].get("Id"));
        assertEquals("false", rows[1].get("Success"));
        assertEquals("NOT_FOUND", rows[1].get("ErrorStatusCode"));
        // Only the existing customer's note is changed.
        assertEquals("n1", stored("customers", 0).get("note").getAsString());
    }

    @Test
    void inventoryChange() throws Exception {
        assertEquals("Column Type is required", error("INSERT INTO InventoryChanges (LocationId) VALUES ('L1')"));
        // Each statement lacks one required column, and each missing column gets its own message.
        assertEquals("A value for LocationId is required for this operation.", error("INSERT INTO InventoryChanges (Type) VALUES ('ADJUSTMENT')"));
        String id = run("INSERT INTO InventoryChanges (Type, LocationId) VALUES ('ADJUSTMENT', 'L1')")[0].get("Id");
        JsonObject change = stored("inventory/changes", 0);
        // For an ADJUSTMENT the location sits inside the change's "adjustment" object.
        assertEquals("L1", change.getAsJsonObject("adjustment").get("location_id").getAsString());
        assertEquals(id, run("SELECT * FROM InventoryChanges WHERE Type = 'ADJUSTMENT'")[0].get("Id"));
    }

    @Test
    void catalogModifierWrittenIntoItsList() throws Exception {
        // The list id is required because the modifier is written into its list, not stored on its
        // own.
        assertEquals("A value for CatalogModifierListId is required for this operation.", error("INSERT INTO CatalogModifiers (Name) VALUES ('Ham')"));
        String id = run("INSERT INTO CatalogModifiers (CatalogModifierListId, Name) VALUES ('ML1', 'Ham')")[0].get("Id");
        JsonObject list = stored("catalog", 0).getAsJsonObject("modifier_list_data");
        // The catalog still holds only ML1: the new modifier is appended after M1 in its modifiers
        // array rather than added as a separate object.
        assertEquals(1, server.objects("catalog").size());
        assertEquals("Ham", list.getAsJsonArray("modifiers").get(1).getAsJsonObject().getAsJsonObject("modifier_data").get("name").getAsString());
        assertEquals(id, list.getAsJsonArray("modifiers").get(1).getAsJsonObject().get("id").getAsString());

        // The WHERE clause names both the modifier and its list; the rename changes modifiers[0]
        // of ML1.
        run("UPDATE CatalogModifiers SET Name = 'Bacon' WHERE Id = 'M1' AND CatalogModifierListId = 'ML1'");
        list = stored("catalog", 0).getAsJsonObject("modifier_list_data");
        assertEquals("Bacon", list.getAsJsonArray("modifiers").get(0).getAsJsonObject().getAsJsonObject("modifier_data").get("name").getAsString());
    }

    @Test
    void bodiesOfCatalogAndPhaseTables() throws Exception {
        // The Variations column takes JSON text, which is stored as an array of variation objects.
        run("INSERT INTO CatalogItems (Name, Variations) VALUES ('Tea', '[{\"type\": \"ITEM_VARIATION\", \"item_variation_data\": {\"name\": \"Small\"}}]')");
        // Index 1, right after the seeded ML1.
        JsonObject item = stored("catalog", 1);
        assertEquals("ITEM", item.get("type").getAsString());
        assertEquals("Tea", item.getAsJsonObject("item_data").get("name").getAsString());
        // Square's item_data.variations, read back by SELECT
        assertEquals("Small", item.getAsJsonObject("item_data").getAsJsonArray("variations").get(0).getAsJsonObject()
                .getAsJsonObject("item_variation_data").get("name").getAsString());
        assertTrue(run("SELECT Variations FROM CatalogItems WHERE Id = '" + item.get("id").getAsString() + "'")[0].get("Variations").contains("Small"));

        run("INSERT INTO Subscriptions (CustomerId, LocationId, Ordinal, OrderTemplateId) VALUES ('C1', 'L1', 0, 'OT1')");
        JsonObject phase = stored("subscriptions", 0).getAsJsonArray("phases").get(0).getAsJsonObject();
        // The ordinal, given as the literal 0, is stored as a JSON number inside the first phase.
        assertTrue(phase.get("ordinal").getAsJsonPrimitive().isNumber());
        assertEquals("OT1", phase.get("order_template_id").getAsString());

        // A NULL for PinRequired is refused with a message listing the accepted values.
        assertEquals("Supported values for column: 'PinRequired' are 'true' and 'false'.",
                error("UPDATE Customers SET PinRequired = NULL WHERE Id = 'C1'"));
    }

    @Test
    void bodiesInSquaresShapes() throws Exception {
        // Hooked up first so that every later request passes through the recorder.
        List<JsonObject> bodies = recordBodies();
        // CreateGiftCard, CreateGiftCardActivity, CreateInvoice: the object under its name, the rest beside it
        run("INSERT INTO GiftCards (Type, LocationId) VALUES ('DIGITAL', 'L1')");
        // assertBody looks only at the last body, so each INSERT is checked right after it runs.
        assertBody("{location_id: 'L1', gift_card: {type: 'DIGITAL'}}", bodies);
        run("INSERT INTO GiftCardActivities (GiftCardId, Type, LocationId, BuyerPaymentInstrumentIds) VALUES ('GC-1', 'ACTIVATE', 'L1', 'PI-1')");
        assertBody("{gift_card_activity: {gift_card_id: 'GC-1', type: 'ACTIVATE', location_id: 'L1', buyer_payment_instrument_ids: ['PI-1']}}", bodies);
        run("INSERT INTO Invoices (LocationId, PaymentRequests) VALUES ('L1', '[{\"request_type\": \"BALANCE\"}]')");
        assertBody("{invoice: {location_id: 'L1', payment_requests: [{request_type: 'BALANCE'}]}}", bodies);
        // CreatePayment: no wrapper, amount_money nested; read back by SELECT. CreateShift: the shift under its name
        String payment = run("INSERT INTO Payments (SourceId, IdempotencyKey, MoneyAmount, MoneyCurrency) VALUES ('cnon:ok', 'k-1', 1250, 'USD')")[0].get("Id");
        assertBody("{source_id: 'cnon:ok', amount_money: {amount: 1250, currency: 'USD'}}", bodies);
        // The amount sent as a nested number comes back from SELECT as the string "1250".
        assertEquals("1250", run("SELECT MoneyAmount FROM Payments WHERE Id = '" + payment + "'")[0].get("MoneyAmount"));
        run("INSERT INTO Shifts (TeamMemberId, StartAt) VALUES ('TM-1', '2025-01-01T09:00:00Z')");
        assertBody("{shift: {team_member_id: 'TM-1', start_at: '2025-01-01T09:00:00Z'}}", bodies);
        // UpdateBooking: the booking under its name
        String booking = run("INSERT INTO Bookings (LocationId, CustomerId) VALUES ('L1', 'C1')")[0].get("Id");
        run("UPDATE Bookings SET CustomerId = 'C2' WHERE Id = '" + booking + "'");
        // Compared whole, with no idempotency_key removed, so the update body is expected to
        // contain none.
        assertEquals(JsonParser.parseString("{booking: {customer_id: 'C2'}}"), bodies.get(bodies.size() - 1));
    }
}
