package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tables whose rows Square nests in other objects or keys otherwise, through SqlExecutor against the stand-in server. */
class SquareTablesTest
{
	private static SquareStandInServer server;

	@BeforeAll
	static void start() throws Exception
	{
		server = new SquareStandInServer(0, "tok");
		// The seeded data shows which nesting each table reads. Orders nest line items, taxes and
		// discounts. A modifier list nests its modifiers. Invoice ids contain ":". Subscription
		// events sit under a path made from the subscription's id.
		server.seed("{\"locations\": [{\"id\": \"L1\"}, {\"id\": \"L2\"}],"
				+ "\"orders\": [{\"id\": \"O1\", \"location_id\": \"L1\", \"line_items\": [{\"uid\": \"a\"}, {\"uid\": \"b\"}], \"taxes\": [{\"uid\": \"t\"}, {\"uid\": \"u\"}]},"
				+ "{\"id\": \"O2\", \"location_id\": \"L1\", \"line_items\": [{\"uid\": \"c\"}], \"discounts\": [{\"uid\": \"d\"}]}],"
				+ "\"catalog\": [{\"id\": \"ML1\", \"type\": \"MODIFIER_LIST\", \"modifier_list_data\": {\"name\": \"Milk\", \"modifiers\": ["
				+ "{\"id\": \"M1\", \"type\": \"MODIFIER\", \"modifier_data\": {\"name\": \"Oat\", \"modifier_list_id\": \"ML1\"}},"
				+ "{\"id\": \"M2\", \"type\": \"MODIFIER\", \"modifier_data\": {\"name\": \"Soy\", \"modifier_list_id\": \"ML1\"}}]}}],"
				+ "\"invoices\": [{\"id\": \"inv:0-A\", \"location_id\": \"L1\"}, {\"id\": \"inv:0-B\", \"location_id\": \"L2\"}],"
				+ "\"subscriptions\": [{\"id\": \"S1\"}], \"subscriptions/S1/events\": [{\"id\": \"E1\"}]}");
		server.start();
	}

	@AfterAll
	static void stop()
	{
		server.stop();
	}

	/** Each row's values joined by "/". */
	private static List<String> rows(String sql, String... settings) throws ApiException
	{
		DbConnection connection = new DbConnection();
		connection.setProperty("OAuthAccessToken", "tok");
		connection.setProperty("BaseURL", server.getBaseUrl());
		// Settings are name, value pairs set after the token and base URL, so they can override
		// them.
		for(int i = 0; i < settings.length; i += 2)
		{
			connection.setProperty(settings[i], settings[i + 1]);
		}
		List<String> rows = new ArrayList<String>();
		for(ValueMap row : SqlExecutor.executeQuery(sql, connection))
		{
			// Values are joined in the order of getKeys, which is the order of the selected
			// columns.
			rows.add(String.join("/", Arrays.stream(row.getKeys()).map(row::get).toArray(String[]::new)));
		}
		return rows;
	}

	@Test
	void readsOneRowPerNestedItemWithItsParentsId() throws ApiException
	{
		// Each line item becomes its own row and carries the id of the order it came from.
		assertEquals(List.of("a/O1", "b/O1", "c/O2"), rows("SELECT Id, OrderId FROM OrderItems"));
		assertEquals(List.of("c/O2"), rows("SELECT Id, OrderId FROM OrderItems WHERE OrderId = 'O2'"));
		assertEquals(List.of("d/O2"), rows("SELECT Id, OrderId FROM OrderDiscounts"));
		// one order a page: the first page (O1) gives no discount, its cursor still leads on to O2's
		assertEquals(List.of("d/O2"), rows("SELECT Id, OrderId FROM OrderDiscounts", "PageSize", "1"));
		// OrderTaxes filtered to L1 gives both taxes of O1.
		assertEquals(List.of("t/O1", "u/O1"), rows("SELECT Id, OrderId FROM OrderTaxes WHERE LocationId = 'L1'"));
		// The modifier is found inside its list, and the list's id fills CatalogModifierListId.
		assertEquals(List.of("M2/Soy/ML1"), rows("SELECT Id, Name, CatalogModifierListId FROM CatalogModifiers WHERE Id = 'M2'"));
		// The insert answers with one row.
		assertEquals(1, rows("INSERT INTO CatalogModifiers (CatalogModifierListId, Name) VALUES ('ML1', 'Rice')").size());
	}

	@Test
	void findsRowsByTheKeysSquareGives() throws ApiException
	{
		// With no location given, only the first location, L1, is read, so L2's invoice is
		// missing.
		assertEquals(List.of("inv:0-A"), rows("SELECT Id FROM Invoices"));
		// An Id filter finds the L2 invoice even though L1 is the default location.
		assertEquals(List.of("inv:0-B"), rows("SELECT Id FROM Invoices WHERE Id = 'inv:0-B'"));
		// The events are read from the path built from the SubscriptionId filter, and each row
		// carries that id.
		assertEquals(List.of("E1/S1"), rows("SELECT Id, SubscriptionId FROM SubscriptionEvents WHERE SubscriptionId = 'S1'"));
	}
}
