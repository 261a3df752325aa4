package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SELECT through SqlExecutor against the stand-in Square server on a free loopback port. */
class SquareSelectTest
{
	/**
	 * Shared by all tests. Later seed calls change the data it serves to every test that follows.
	 */
	private static SquareStandInServer server;

	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 asks for any free port, and getBaseUrl reports the one chosen. "tok" is the token
		// the server accepts, so connect passes the same token.
		server = new SquareStandInServer(0, "tok");
		server.seed("{\"locations\": [{\"id\": \"L1\", \"name\": \"Main\"}, {\"id\": \"L2\", \"name\": \"Harbour\"}],"
				+ "\"payments\": [" + payment("P1", "L1", "2024-01-05") + "," + payment("P2", "L1", "2024-02-05") + ","
				+ payment("P3", "L2", "2024-03-05") + "," + payment("P4", "L2", "2024-04-05") + "," + payment("P5", "L2", "2024-05-05") + "],"
				+ "\"orders\": [{\"id\": \"O1\", \"location_id\": \"L1\", \"state\": \"OPEN\"}, {\"id\": \"O2\", \"location_id\": \"L1\", \"state\": \"COMPLETED\"},"
				+ "{\"id\": \"O3\", \"location_id\": \"L2\", \"state\": \"OPEN\"}]}");
		// The data is seeded before the server starts answering.
		server.start();
	}

	@AfterAll
	static void stop()
	{
		server.stop();
	}

	private static String payment(String id, String location, String day)
	{
		// Every payment has an amount of 100 USD and is created at 10:00 UTC on the given day.
		return "{\"id\": \"" + id + "\", \"location_id\": \"" + location + "\", \"created_at\": \"" + day + "T10:00:00Z\", \"amount_money\": {\"amount\": 100, \"currency\": \"USD\"}}";
	}

	private static DbConnection connect(String... settings)
	{
		DbConnection connection = new DbConnection();
		connection.setProperty("OAuthAccessToken", "tok");
		connection.setProperty("BaseURL", server.getBaseUrl());
		// Settings come as name, value pairs and are set after the defaults, so they override
		// them. For example, an empty OAuthAccessToken triggers the missing-token error.
		for(int i = 0; i < settings.length; i += 2)
		{
			connection.setProperty(settings[i], settings[i + 1]);
		}
		return connection;
	}

	private static List<String> ids(String sql, String... settings) throws ApiException
	{
		List<String> ids = new ArrayList<String>();
		for(ValueMap row : SqlExecutor.executeQuery(sql, connect(settings)))
		{
			// Rows are keyed by the schema's column names, not by the API's JSON field names.
			ids.add(row.get("Id"));
		}
		return ids;
	}

	private static String error(String sql, String... settings)
	{
		return assertThrows(ApiException.class, () -> SqlExecutor.executeQuery(sql, connect(settings))).getMessage();
	}

	@Test
	void selectsRowsUnderTheSchemaNames() throws ApiException
	{
		ValueMap[] rows = SqlExecutor.executeQuery("SELECT * FROM Locations", connect());
		assertEquals(2, rows.length);
		assertEquals("Harbour", rows[1].get("Name"));
		ValueMap payment = SqlExecutor.executeQuery("SELECT * FROM Payments WHERE Id = 'P2'", connect())[0];
		// The nested amount_money object is flattened into MoneyAmount and MoneyCurrency, and the
		// keys follow the schema's column order.
		assertArrayEquals(new String[] { "Id", "LocationId", "CreatedAt", "Status", "SourceId", "IdempotencyKey", "MoneyAmount", "MoneyCurrency" }, payment.getKeys());
		// Values come back as strings, even for numeric JSON.
		assertEquals("100", payment.get("MoneyAmount"));
		assertEquals("L1", payment.get("LocationId"));
	}

	@Test
	void filtersByLocationDateRangeAndSearchBody() throws ApiException
	{
		assertEquals(List.of("P1", "P2"), ids("SELECT * FROM Payments WHERE LocationId = 'L1'"));
		// The LocationId setting selects L2. The range from April 1 to May 1 keeps P4 (April 5)
		// and drops P5 (May 5).
		assertEquals(List.of("P4"), ids("SELECT * FROM Payments WHERE CreatedAt >= '2024-04-01' AND CreatedAt <= '2024-05-01'", "LocationId", "L2"));
		// The IN list spans both locations, and the State filter drops O2, which is COMPLETED.
		assertEquals(List.of("O1", "O3"), ids("SELECT Id FROM Orders WHERE LocationId IN ('L1','L2') AND State = 'OPEN'"));
	}

	@Test
	void usesTheFirstLocationWithoutALocationIdSetting() throws ApiException
	{
		// With no LocationId filter or setting, only the first location, L1, is read.
		assertEquals(List.of("O1", "O2"), ids("SELECT * FROM Orders"));
		assertEquals(List.of("O3"), ids("SELECT * FROM Orders", "LocationId", "L2"));
	}

	@Test
	void pagesThroughTheCursorAndStopsAtTheLimit() throws ApiException
	{
		// L2 has three payments, so a page size of 2 needs a second page reached through the
		// cursor.
		assertEquals(List.of("P3", "P4", "P5"), ids("SELECT * FROM Payments", "PageSize", "2", "LocationId", "L2"));
		// LIMIT 2 is met by the first page, so the cursor is not followed.
		assertEquals(List.of("P3", "P4"), ids("SELECT * FROM Payments LIMIT 2", "PageSize", "2", "LocationId", "L2"));
		assertEquals(List.of("O1"), ids("SELECT * FROM Orders LIMIT 1"));
	}

	@Test
	void reportsSettingAndServerErrors()
	{
		assertTrue(error("SELECT * FROM Payments", "OAuthAccessToken", "").startsWith("You must provide the OAuth access token."));
		// PageSize must lie in the range 1 to 1000 inclusive. Both 0 and 1001 fail with the same
		// message.
		assertEquals("PageSize must be between 1 and 1000.", error("SELECT * FROM Payments", "PageSize", "0"));
		assertEquals("PageSize must be between 1 and 1000.", error("SELECT * FROM Payments", "PageSize", "1001"));
		// Server errors are reported as "[status] CODE: detail".
		assertEquals("[404] NOT_FOUND: Could not find payment with id `P9`.", error("SELECT * FROM Payments WHERE Id = 'P9'"));
		assertEquals("[401] UNAUTHORIZED: This request could not be authorized.", error("SELECT * FROM Locations", "OAuthAccessToken", "bad"));
	}

	@Test
	void answersTheEnginesQuestionsForATable() throws ApiException
	{
		PagedListQuery payments = new PagedListQuery();
		payments.open(connect("PageSize", "100"), "Payments");
		// The table reference passed in decides the answer, not the table the query was opened on.
		// Here it is Payments; Orders is asked about below.
		QueryExecutor.FilterSupport byLocation = (QueryExecutor.FilterSupport) payments.getFilterSupport(null, new TableReference(null, null, "Payments"), "LocationId");
		assertEquals(QueryExecutor.FilterSupport.Mode.Ultimate, byLocation.mode);
		QueryExecutor.FilterSupport orderIds = (QueryExecutor.FilterSupport) payments.getFilterSupport(null, new TableReference(null, null, "Orders"), "Id");
		assertEquals(QueryExecutor.FilterSupport.Mode.RestrictedIn, orderIds.mode);
		// The Orders Id filter is accepted only as an IN list of at most 100 values.
		assertEquals(100, orderIds.maximum);
		// null means the column cannot be filtered by the API, so the engine has to filter rows
		// itself.
		assertNull(payments.getFilterSupport(null, new TableReference(null, null, "Payments"), "Status"));
		assertTrue(payments.supportsLimit((PagedRequest) UrlParser.parse("SELECT * FROM Payments LIMIT 100").toQuery().getCommand()));
		// A LIMIT up to the page maximum of 100 is passed to the API. 101 is left to the engine.
		assertFalse(payments.supportsLimit((PagedRequest) UrlParser.parse("SELECT * FROM Payments LIMIT 101").toQuery().getCommand()));
		PagedListQuery orders = new PagedListQuery();
		orders.open(connect(), "Orders");
		assertTrue(orders.supportsOrderBy(((PagedRequest) UrlParser.parse("SELECT * FROM Orders ORDER BY CreatedAt").toQuery().getCommand()).getOrderBy().get(0), QueryExecutor.CaseSensitivity.Insensitive));
		// Orders can be sorted by CreatedAt through the API but not by Id.
		assertFalse(orders.supportsOrderBy(((PagedRequest) UrlParser.parse("SELECT * FROM Orders ORDER BY Id").toQuery().getCommand()).getOrderBy().get(0), QueryExecutor.CaseSensitivity.Insensitive));
		PagedListQuery locations = new PagedListQuery();
		locations.open(connect(), "Locations");
		// Locations accept no LIMIT at all.
		assertFalse(locations.supportsLimit((PagedRequest) UrlParser.parse("SELECT * FROM Locations LIMIT 1").toQuery().getCommand()));
	}

	@Test
	void sortsAndCutsWhatTheApiCannot() throws ApiException
	{
		// ListPayments sorts by no column, and takes no LIMIT above its page maximum (100): all pages read, sorted, cut
		assertEquals(List.of("P5", "P4"), ids("SELECT Id FROM Payments WHERE LocationId = 'L2' ORDER BY CreatedAt DESC LIMIT 2", "PageSize", "2"));
		// LIMIT 1500 is above the API maximum, so every page is read and cut locally. All three L2
		// payments come back.
		assertEquals(List.of("P3", "P4", "P5"), ids("SELECT Id FROM Payments WHERE LocationId = 'L2' LIMIT 1500"));
		// SearchOrders sorts by one field, UpdatedAt; ties are the connector's to sort by CreatedAt
		server.seed("{\"orders\": [" + order("OB", "01", "10") + "," + order("OA", "03", "10") + "," + order("OC", "02", "12") + "," + order("OD", "05", "08") + "]}");
		// Sorted by UpdatedAt descending: OC (12th) comes first, then OB and OA (both 10th),
		// ordered by CreatedAt ascending as OB (1st) before OA (3rd), and finally OD (8th). A page
		// size of 2 makes this span two pages.
		assertEquals(List.of("OC", "OB", "OA", "OD"), ids("SELECT Id FROM Orders WHERE LocationId = 'L9' ORDER BY UpdatedAt DESC, CreatedAt ASC", "PageSize", "2"));
	}

	@Test
	void teamsByAnyOfTheirLocations() throws ApiException
	{
		// SearchTeamMembers filters on assigned_locations.location_ids; a member of several locations is in each
		server.seed("{\"team-members\": [" + member("TM1", "\"LA\"") + "," + member("TM2", "\"LB\"") + "," + member("TM3", "\"LA\", \"LB\"") + "]}");
		// TM1 is only in LA and is left out. TM3 is in both LA and LB and is returned.
		assertEquals(List.of("TM2", "TM3"), ids("SELECT Id FROM Teams WHERE LocationId = 'LB'"));
	}

	private static String member(String id, String locations)
	{
		return "{\"id\": \"" + id + "\", \"assigned_locations\": {\"assignment_type\": \"EXPLICIT_LOCATIONS\", \"location_ids\": [" + locations + "]}}";
	}

	private static String order(String id, String createdDay, String updatedDay)
	{
		return "{\"id\": \"" + id + "\", \"location_id\": \"L9\", \"created_at\": \"2025-03-" + createdDay + "T10:00:00Z\", \"updated_at\": \"2025-03-" + updatedDay + "T10:00:00Z\"}";
	}

	@Test
	void readsTheApisTimestampsInUtc() throws ApiException
	{
		server.seed("{\"refunds\": [{\"id\": \"R1\", \"location_id\": \"L1\", \"created_at\": \"2025-04-02T09:15:00Z\"},"
				+ "{\"id\": \"R2\", \"location_id\": \"L1\", \"created_at\": \"2025-04-02T09:15:00.250Z\"}, {\"id\": \"R3\", \"location_id\": \"L1\", \"created_at\": \"2025-04-03T02:30:00Z\"}]}");
		// Equality compares the exact instant. R2 differs by its .250 seconds and is not matched.
		assertEquals(List.of("R1"), ids("SELECT Id FROM Refunds WHERE CreatedAt = '2025-04-02T09:15:00Z'"));
		// 11:15:00.250 at +02:00 is 09:15:00.250 UTC, which matches R2 only.
		assertEquals(List.of("R2"), ids("SELECT Id FROM Refunds WHERE CreatedAt = '2025-04-02T11:15:00.250+02:00'"));
		// a date without a zone is UTC in the request and in the row filter, whatever the JVM's zone
		TimeZone zone = TimeZone.getDefault();
		// The JVM default zone is changed for this check and put back in finally, so later tests
		// see the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try
		{
			// R3 at 02:30 UTC on April 3 is still April 2 in New York. It is returned only because
			// the bare dates are read as UTC.
			assertEquals(List.of("R3"), ids("SELECT Id FROM Refunds WHERE CreatedAt >= '2025-04-03' AND CreatedAt <= '2025-04-04'"));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
