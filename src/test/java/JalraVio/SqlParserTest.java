package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {
    private static ParsedStatement parse(String sql) throws ApiException {
        return UrlParser.parse(sql).toQuery();
    }

    @Test
    void select() throws Exception {
        ParsedStatement st = parse("select Id, Note from [Customers] where (Id = 'a' or Id = 'b') and Note >= 'it''s' order by CreatedAt desc, Id limit 3;");
        assertEquals(CrudAction.SELECT, st.getAction());
        PagedRequest q = (PagedRequest) st.getCommand();
        assertEquals("Customers", q.getTableName());
        assertEquals(3, q.getLimit());
        CompoundFilter and = (CompoundFilter) q.getWhere();
        assertEquals(LogicalOperator.And, and.getOperator());
        assertEquals(LogicalOperator.Or, ((CompoundFilter) and.getLeft()).getOperator());
        FilterCondition note = (FilterCondition) and.getRight();
        assertEquals(FilterOperator.BIGGER_EQUAL, note.getOperator());
        assertEquals("it's", note.getValue());
        assertEquals("SELECT Id, Note FROM Customers WHERE ((Id = 'a' OR Id = 'b') AND Note >= 'it''s') ORDER BY CreatedAt DESC, Id ASC LIMIT 3", st.toString());
        assertEquals(5, ((PagedRequest) parse("SELECT TOP 5 * FROM Payments").getCommand()).getLimit());
        FilterCondition in = (FilterCondition) parse("SELECT * FROM Orders WHERE LocationId IN ('L1', 'L2')").getCommand().getWhere();
        assertEquals(FilterOperator.IN, in.getOperator());
        assertEquals(java.util.List.of("L1", "L2"), in.getValues());
    }

    @Test
    void insertAndUpdate() throws Exception {
        Endpoint insert = parse("INSERT INTO Customers (GivenName, Note, Version) VALUES ('Ann', NULL, 3)").getCommand();
        assertEquals(CrudAction.INSERT, insert.getAction());
        assertEquals("Note", insert.getColumns().get(1).getName());
        assertEquals(LiteralType.NULL, insert.getColumns().get(1).getExpression().getValue().getType());
        assertEquals("3", insert.getColumns().get(2).getExpression().getValue().asString(""));

        Endpoint bulk = parse("INSERT INTO Customers SELECT * FROM Customers#TEMP").getCommand();
        assertEquals("Customers", bulk.getTableName());
        assertEquals("Customers#TEMP", bulk.getSource().getTableName());

        Endpoint update = parse("UPDATE Customers SET Note = 'x', GivenName = 'y' WHERE Id = 'C1'").getCommand();
        assertEquals(CrudAction.UPDATE, update.getAction());
        assertEquals(2, update.getColumns().size());
        assertEquals("C1", QueryStringBuilder.getFilterValue(update.getWhere(), "id"));
        assertEquals("Customers#TEMP", parse("UPDATE Customers SELECT * FROM Customers#TEMP").getCommand().getSource().getTableName());
    }

    @Test
    void errors() {
        assertEquals("'DELETE' statement is not supported.", assertThrows(ApiException.class, () -> parse("DELETE FROM Customers")).getMessage());
        assertTrue(assertThrows(ApiException.class, () -> parse("SELECT * FROM Payments WHERE Id <> 1")).getMessage().contains("unsupported operator '<>'"));
        assertTrue(assertThrows(ApiException.class, () -> parse("SELECT * FROM Payments WHERE Id = 'x")).getMessage().contains("unterminated string"));
        assertTrue(assertThrows(ApiException.class, () -> parse("INSERT INTO T (a, b) VALUES ('x')")).getMessage().contains("expected ,"));
        assertTrue(assertThrows(ApiException.class, () -> parse("SELECT * FROM T LIMIT 1 junk")).getMessage().contains("unexpected 'junk'"));
    }
}
