/*
 * Calls scalar SQL functions directly through evaluate with a shared context and checks their
 * results. It covers null and empty input, optional arguments, case-insensitive date parts, and
 * the SQLException messages for bad arguments.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

class ScalarFunctionsTest {
    /**
     * Both constructor arguments are null, so there are no format settings and results come back
     * unformatted.
     */
    private final EvaluationContext ctx = new EvaluationContext(null, null);

    private Object eval(SqlFunction f, Object... args) throws Exception {
        return f.evaluate(ctx, args);
    }

    /**
     * Returns only the message, so each test compares the exact error text.
     */
    private String fails(SqlFunction f, Object... args) {
        return assertThrows(SQLException.class, () -> f.evaluate(ctx, args)).getMessage();
    }

    @Test
    void atan2() throws Exception {
        // atan2(1, 1) is pi/4, about 0.785. A null argument gives null, and a single argument
        // fails with a message that names ATN2.
        assertEquals(0.7853981633974483, eval(new Atan2Function(), 1, 1));
        assertNull(eval(new Atan2Function(), null, 1));
        assertTrue(fails(new Atan2Function(), 1).contains("ATN2"));
    }

    @Test
    void dayName() throws Exception {
        assertEquals("Thursday", eval(new DayNameFunction(), "2026-12-10"));
        assertEquals("Sunday", eval(new DayNameFunction(), "2026-12-13"));
        assertNull(eval(new DayNameFunction(), (Object) null));
        // An empty string gives null, just as null does.
        assertNull(eval(new DayNameFunction(), ""));
    }

    @Test
    void isNullFormatsByTheContext() throws Exception {
        assertEquals("x", eval(new IsNullFunction(), null, "x"));
        assertEquals("a", eval(new IsNullFunction(), "a", "x"));
        EvaluationContext formatted = new EvaluationContext(null, new FormatSettings("#,##0.00", "de-DE"));
        // The fallback 1234.5 is formatted with the context's pattern and the de-DE separators:
        // "." groups thousands and "," marks decimals.
        assertEquals("1.234,50", new IsNullFunction().evaluate(formatted, new Object[] { null, 1234.5 }));
    }

    @Test
    void getDateIsNow() throws Exception {
        DateValue d = (DateValue) eval(new GetDateFunction());
        LocalDateTime got = LocalDateTime.of(d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute(), d.getSecond());
        // GetDate answers in UTC, and the result must be within one second of the test's own
        // clock.
        assertTrue(Duration.between(got, LocalDateTime.now(java.time.ZoneOffset.UTC)).abs().getSeconds() <= 1);
    }

    @Test
    void firstDayOfMonth() throws Exception {
        assertEquals("2026-12-01", eval(new FirstDayOfMonthFunction(), "2026-12-10").toString());
        // The second argument adds months. December 10 plus 2 months lands on February 1 of the
        // next year.
        assertEquals("2027-02-01", eval(new FirstDayOfMonthFunction(), "2026-12-10", 2).toString());
    }

    @Test
    void datetime2FromParts() throws Exception {
        SqlFunction f = new Datetime2FromPartsFunction();
        // the fraction counts units of the precision: 5 at precision 3 is .005, 5 at precision 1 is .5
        assertEquals("2026-12-10 13:45:30.005", eval(f, 2026, 12, 10, 13, 45, 30, 5, 3).toString());
        assertEquals("2026-12-10 13:45:30.500", eval(f, 2026, 12, 10, 13, 45, 30, 5, 1).toString());
        // A fraction of 1234 needs four digits, which is more than precision 3 allows.
        assertEquals("Fraction is not valid.", fails(f, 2026, 12, 10, 13, 45, 30, 1234, 3));
        assertEquals("Month is not a valid value.", fails(f, 2026, 13, 10, 13, 45, 30, 5, 3));
        assertEquals("Precision parameter is not valid.", fails(f, 2026, 12, 10, 13, 45, 30, 5, -1));
    }

    @Test
    void dateTrunc() throws Exception {
        SqlFunction f = new DateTruncFunction();
        String d = "2026-11-17 13:45:30";
        assertEquals("2026-11-01 00:00:00", eval(f, d, "MM").toString());
        assertEquals("2026-10-01 00:00:00", eval(f, d, "Q").toString());
        assertEquals("2026-11-17 13:00:00", eval(f, d, "HH").toString());
        // Centuries start on years ending in 01, so 2026 truncates to 2001. For SCC, the year 2000
        // is the last of the century that starts in 1901.
        assertEquals("2001-01-01 00:00:00", eval(f, d, "CC").toString());
        assertEquals("1901-01-01 00:00:00", eval(f, "2000-06-15 08:07:06", "SCC").toString());
        // With no date part the value is truncated to the day.
        assertEquals("2026-11-17 00:00:00", eval(f, d).toString());
        assertEquals("2026-11-01 00:00:00", eval(f, d, "mm").toString());
        // A null date part gives null rather than an error.
        assertNull(eval(f, d, null));
        assertEquals("Invalid date-part string.", fails(f, d, "XX"));
    }

    @Test
    void dateTruncWeeksNeverGoForward() throws Exception {
        // 2026-01-01 is a Thursday, 2026-12-01 a Tuesday
        assertEquals("2026-11-12 00:00:00", eval(new DateTruncFunction(), "2026-11-17 13:45:30", "WW").toString());
        // W counts weeks from the first of the month, so in December 2026 weeks start on Tuesdays.
        // Monday, December 14 falls back to December 8.
        assertEquals("2026-12-08 00:00:00", eval(new DateTruncFunction(), "2026-12-14", "W").toString());
    }

    @Test
    void jsonMin() throws Exception {
        JsonDocument doc = new JsonDocument("{\"a\":[{\"v\":3},{\"v\":1},{\"v\":2}]}");
        // [x] takes every element, so the minimum of 3, 1, 2 is 1. [2] is a zero-based index and
        // picks only {"v":2}.
        assertEquals(1.0, eval(new JsonMinFunction(), doc, "$.a[x].v"));
        assertEquals(2.0, eval(new JsonMinFunction(), doc, "$.a[2].v"));
        // A path that matches nothing gives 0.0, not null.
        assertEquals(0.0, eval(new JsonMinFunction(), doc, "$.b[x]"));
        assertEquals(1.0, eval(new JsonMinFunction(), new JsonDocument("[3,1,2]")));
        // Plain string arguments are read as numbers themselves: min("5", "2") is 2.0.
        assertEquals(2.0, eval(new JsonMinFunction(), "5", "2"));
        assertEquals("The value abc is not a numeric.", fails(new JsonMinFunction(), "5", "abc"));
    }

    @Test
    void nextMonthByTheContextsFormatter() {
        DataContext data = new DataContext();
        // The pattern set here decides how NextMonth's start and end values are written.
        data.getDateFormatter().pattern = "yyyy-MM-dd";
        NextMonthFunction f = new NextMonthFunction(data);
        LocalDate first = LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(1);
        // Start is the first of next month in UTC, and end is the first of the month after that.
        assertEquals(LiteralType.DATETIME, f.getStart().type);
        assertEquals(first.plusMonths(1).toString(), f.getStart().value);
        assertEquals(first.plusMonths(2).toString(), f.getEnd().value);
        // The default formatter of a new DataContext appends " 00:00:00" to the date.
        assertEquals(first.plusMonths(1) + " 00:00:00", new NextMonthFunction(new DataContext()).getStart().value);
    }
}
