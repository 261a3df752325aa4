/*
 * Checks how window functions are created by name and where they may appear, and how a
 * WindowOperator collects rows into tumbling and hopping windows. A SumOperator subclass supplies
 * the aggregate and the merge, so the tests can read each window's sum.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class WindowOperatorTest {
    // A caller's operator: sums the current windows' values, and lists each window's sum when merged.
    static class SumOperator extends WindowOperator {
        SumOperator() {
            // Built with the SUM context and no third argument.
            super(new FunctionContext("SUM"), "SUM", null);
        }

        /**
         * Each window's value is a list of the numbers collected in it.
         */
        private static long sum(Object values) {
            return ((List<?>) values).stream().mapToLong(v -> ((Number) v).longValue()).sum();
        }

        @Override
        protected SqlValue computeAggregate(List<SqlValue> results, Object extraArgument) {
            // Adds up every value in every result, giving one total.
            return new SqlValue(results.stream().mapToLong(r -> sum(r.getValue())).sum());
        }

        @Override
        protected SqlValue combineResults(List<SqlValue> results) {
            List<Long> sums = new ArrayList<>();
            // Merging keeps one sum per window, in the order of the results and of their windows.
            results.forEach(r -> ((List<?>) r.getValue()).forEach(w -> sums.add(sum(w))));
            return new SqlValue(sums);
        }
    }

    private static int failure(String name, Expression parent, String message) {
        ApiException e = assertThrows(ApiException.class,
                () -> WindowOperator.createWindowFunction(new FunctionContext(name, 10), parent));
        assertEquals(message, e.getMessage());
        // Returns the code so tests can compare it as well as the message.
        return e.getCode();
    }

    @Test
    void createsWindowFunctionsOnlyOutsideWhereAndHaving() throws Exception {
        assertInstanceOf(TumblingWindow.class, WindowOperator.createWindowFunction(new FunctionContext("tumblingwindow", 10), null));
        // Names are matched without case, as "tumblingwindow" shows. SlidingWindow is refused with
        // code 393220.
        assertEquals(393220, failure("SlidingWindow", null, "Unsupported windowing function SlidingWindow"));

        ColumnReference inWhere = new ColumnReference("Ts", null, null), inHaving = new ColumnReference("Ts", null, null);
        ColumnReference inSelect = new ColumnReference("Ts", null, null);
        NodeList<Expression> columns = new NodeList<>();
        columns.add(new OperatorExpression("+", inSelect, new ConstantExpression(1)));
        // The statement object is not kept. Building it places the nodes into the select list,
        // WHERE and HAVING of one tree, which the checks below depend on.
        new SelectStatement(columns, new OperatorExpression(">", inWhere, new ConstantExpression(1)),
                new OperatorExpression(">", inHaving, new ConstantExpression(1)), new NodeList<>());
        assertEquals(393217, failure("TumblingWindow", inWhere, "Window function is not allowed in WHERE clause"));
        // A parent inside WHERE or HAVING gives code 393217, and the message names the clause.
        assertEquals(393217, failure("TumblingWindow", inHaving, "Window function is not allowed in HAVING clause"));
        // a node inside a clause answers for the clause of its tree; the window function keeps its own parent
        assertEquals(List.of(true, false, true), List.of(inSelect.isSelectList(), inHaving.isSelectList(), inHaving.isHaving()));
        WindowFunction hopping = WindowOperator.createWindowFunction(new FunctionContext("HoppingWindow", 10, 5), inSelect);
        assertInstanceOf(HoppingWindow.class, hopping);
        // The window function keeps the very node it was created under.
        assertSame(inSelect, hopping.parentExpression);
    }

    @Test
    void operatorSumsTumblingAndHoppingWindows() throws Exception {
        SumOperator op = new SumOperator();
        op.addWindowFunction(WindowOperator.createWindowFunction(new FunctionContext("TumblingWindow", 10), null));
        op.addWindowFunction(WindowOperator.createWindowFunction(new FunctionContext("HoppingWindow", 10, 5), null));
        for (long t : new long[] {1, 4, 11, 14, 16}) {
            // processRow returns null for each of these rows. Here each Row's time and value are
            // the same number.
            assertNull(op.processRow(new Row(t, t)));
        }
        // tumbling [0,10) [10,20); hopping [-5,5) [0,10) [5,15) [10,20) [15,25)
        assertEquals(41L + 16L, op.evaluate(null, null).getValue());
        // First come the tumbling windows (5, 41), then the hopping windows in time order (5, 5,
        // 25, 41, 16).
        assertEquals(List.of(5L, 41L, 5L, 5L, 25L, 41L, 16L), op.evaluateMerged(null, null).getValue());
    }

    @Test
    void lastRowInNoHoppingWindowGivesAnEmptyValue() throws Exception {
        SumOperator op = new SumOperator();
        op.addWindowFunction(WindowOperator.createWindowFunction(new FunctionContext("HoppingWindow", 5, 10), null));
        // Row(time, value): time 1 falls in [0,5) with value 100.
        op.processRow(new Row(1, 100));
        op.processRow(new Row(7, 200));
        // windows [0,5) [10,15) ...: 7 lies in none
        assertEquals(0L, op.evaluate(null, null).getValue());
    }
}
