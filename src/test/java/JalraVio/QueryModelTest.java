/*
 * Tests AggregateRewriter and QueryClauseBuilder. AggregateRewriter replaces an aggregate in
 * HAVING that matches a select item with a LookupExpression pointing at that item, or with a plain
 * column when an aggregate column carries the same alias; with its flag true, or when nothing
 * matches, the statement comes back unchanged. QueryClauseBuilder copies a select item of any
 * kind, overriding its alias, alias flag or table.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class QueryModelTest {
    private static NodeList<Expression> list(Expression... items) {
        NodeList<Expression> list = new NodeList<>();
        list.addAll(List.of(items));
        return list;
    }

    private static Expression countId(String alias) {
        // COUNT(Id) with the given alias; a null alias is used for the copy written in HAVING.
        return new AggregateExpression("COUNT", alias, new ColumnReference("Id", null, "INTEGER"));
    }

    private static Expression havingLeft(SelectStatement s) {
        return ((OperatorExpression) s.getHaving()).getOperands().get(0);
    }

    @Test
    void havingAggregateBecomesLookupOfSelectItem() throws Exception {
        // Two equal COUNT(Id) items that differ only in alias, and a third equal one in HAVING.
        Expression cnt = countId("Cnt"), dup = countId("Cnt2");
        SelectStatement s = new SelectStatement(list(cnt, new ColumnReference("Name", "t", "VARCHAR"), dup), null,
                new OperatorExpression(">", countId(null), new ConstantExpression(1)), new NodeList<>());

        SelectStatement r = new AggregateRewriter(s, false).visit(s);
        assertSame(cnt, ((LookupExpression) havingLeft(r)).getTarget());
        // The HAVING aggregate and the later duplicate item both point at the first matching item,
        // cnt.
        assertSame(cnt, ((LookupExpression) r.getSelectList().get(2)).getTarget());

        SelectStatement kept = new AggregateRewriter(s, true).visit(s);
        // With the flag true, the same select list object is kept and HAVING still holds the
        // aggregate.
        assertSame(s.getSelectList(), kept.getSelectList());
        assertInstanceOf(AggregateExpression.class, havingLeft(kept));
    }

    @Test
    void havingAggregateNamedLikeAggregateColumnBecomesColumn() throws Exception {
        ColumnReference total = new ColumnReference("TotalCount", "t", "INTEGER", "Total", true);
        SelectStatement s = new SelectStatement(list(total), null, new OperatorExpression(">",
                new AggregateExpression("SUM", "Total", new ColumnReference("Amount", null, "INTEGER")), new ConstantExpression(5)),
                new NodeList<>());

        Expression column = havingLeft(new AggregateRewriter(s, false).visit(s));
        assertEquals(ColumnReference.class, column.getClass());
        assertEquals("t.TotalCount", column.toString());
        // SUM(Amount) aliased Total matches the column aliased Total, so it becomes that plain,
        // non-aggregate column reference.
        assertFalse(column.isAggregate());
    }

    @Test
    void subqueryAndUnchangedClausesStayTheSame() throws Exception {
        SelectStatement sub = new SelectStatement(list(countId(null)), null,
                new OperatorExpression(">", countId(null), new ConstantExpression(1)), new NodeList<>());
        Expression cnt = countId("Cnt");
        Expression where = new OperatorExpression("IN", new ColumnReference("Id", null, null), new SubqueryExpression(sub));
        NodeList<SortTerm> orderBy = new NodeList<>();
        orderBy.add(new SortTerm(cnt, "DESC", null, null));
        SelectStatement s = new SelectStatement(list(cnt), where, null, orderBy);

        // With no HAVING at the top level, the subquery's HAVING left as is and nothing else to
        // change, visit returns the very same statement.
        assertSame(s, new AggregateRewriter(s, false).visit(s));
    }

    @Test
    void clauseBuilderAliasesEachKindOfItem() {
        TableReference orders = new TableReference(null, "dbo", "Orders"), other = new TableReference(null, "dbo", "Other");
        ColumnItem plain = new ColumnItem("Id", orders, "INTEGER");
        SelectItem c = new QueryClauseBuilder().withSource(plain).withAlias("X").build();
        assertEquals(List.of("Id", "X", true, orders, "INTEGER"),
                List.of(c.getName(), c.getAlias(), c.isAliased(), c.getTable(), ((ColumnItem) c).getDataType()));
        // Without an override the builder returns the source item itself.
        assertSame(plain, new QueryClauseBuilder().withSource(plain).build());

        ExtendedColumn ext = new ExtendedColumn("Tags", "T", orders, true, "VARCHAR", "json");
        SelectItem e = new QueryClauseBuilder().withSource(ext).build();
        // The copy keeps the ExtendedColumn class and extension but is not aliased, even though
        // the source was built with an alias.
        assertEquals(List.of(ExtendedColumn.class, false, "json"), List.of(e.getClass(), e.isAliased(), ((ExtendedColumn) e).getExtension()));
        assertFalse(new QueryClauseBuilder().withSource(ext).withAliasFlag("X", false).build().isAliased());

        SelectItem x = new QueryClauseBuilder().withSource(new ExpressionItem("E", new ConstantExpression(1), false)).withAlias("X").build();
        assertEquals(List.of("X", true), List.of(x.getAlias(), x.isAliased()));

        // withTable replaces the table of an all-columns item.
        assertSame(other, new QueryClauseBuilder().withSource(new AllColumnsItem(orders)).withTable(other).build().getTable());
        NodeList<Expression> args = list(new ColumnReference("Amount", null, null));
        FunctionCallItem f = (FunctionCallItem) new QueryClauseBuilder()
                .withSource(new FunctionCallItem("S", null, "SUM", args, "DISTINCT")).withAlias("X").build();
        // The copy keeps the same argument list object, function name and options.
        assertEquals(List.of("X", "SUM", args, "DISTINCT"), List.of(f.getAlias(), f.getFunctionName(), f.getArguments(), f.getOptions()));
    }
}
