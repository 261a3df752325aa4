/*
 * Tests how a QueryRequest turns parsed SQL into a list URL or a search body. The helper parses
 * the statement, loads the table's columns and info, sets a default location and a page size, and
 * calls prepareRequest before any assertion reads buildUrl or buildBody.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryRequestTest {
    // as SquareQuery and PaymentsRequest set a request up
    private static QueryRequest request(String sql) throws ApiException {
        ParsedStatement st = UrlParser.parse(sql).toQuery();
        String table = st.getCommand().getTableName();
        QueryRequest q = new QueryRequest(st.getCommand(), QueryStringBuilder.loadColumns(null, table), st.getAction());
        q.setLocationId("LDEF");
        q.setTableInfo(QueryStringBuilder.loadTableInfo(null, table, true));
        q.setPageSize(500);
        // Every test builds through here, so any error from setting up or preparing the request
        // reaches the caller before buildUrl runs. futureDate relies on this.
        q.prepareRequest();
        return q;
    }

    @Test
    void listUrls() throws Exception {
        String url = request("SELECT * FROM Payments WHERE LocationId = 'L1' AND CreatedAt >= '2026-01-01'").buildUrl();
        // The date without a zone is sent as midnight with milliseconds, and its colons are
        // percent-encoded as %3A.
        assertTrue(url.startsWith("payments?location_id=L1&begin_time=2026-01-01T00%3A00%3A00.000"), url);
        // The page size set above is 500, yet the URL carries limit=100, so a lower cap for this
        // table applies.
        assertTrue(url.endsWith("&limit=100"), url);
        // Status supports no operator: off the URL; the default location and page size go on it
        assertEquals("payments?limit=100&location_id=LDEF", request("SELECT * FROM Payments WHERE Status = 'COMPLETED'").buildUrl());
        assertEquals("payments?limit=5&location_id=LDEF", request("SELECT * FROM Payments LIMIT 5").buildUrl());
    }

    @Test
    void searchBodies() throws Exception {
        QueryRequest sorted = request("SELECT * FROM Orders ORDER BY CreatedAt DESC");
        sorted.buildUrl();
        // The Orders body carries limit 300 from the same page size of 500. The sort column is
        // sent as CREATED_AT, and the location and cursor come from buildBody's arguments.
        assertEquals("{\"query\":{\"sort\":{\"sort_field\":\"CREATED_AT\",\"sort_order\":\"DESC\"}},\"limit\":300,\"location_ids\":[\"LDEF\"],\"cursor\":\"c2\"}",
                sorted.buildBody("LDEF", "c2"));
    }

    @Test
    void futureDate() {
        ApiException e = assertThrows(ApiException.class, () -> request("SELECT * FROM Payments WHERE CreatedAt < '2999-01-01'"));
        assertTrue(e.getMessage().startsWith("You are trying to query a date in the future, which is invalid for the table [Payments]"));
    }
}
