package JalraVio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

/**
 * A date-time value (month 1-12), in UTC as Square's times are; a date alone when made from year, month and day or parsed
 * from a date.
 */
public class DateValue {
    /**
     * Not final: the add methods and setFraction replace it, so callers needing a fixed copy use
     * clone().
     */
    private LocalDateTime value;
    /**
     * Only toString reads this, so a date-only value still prints as yyyy-MM-dd after time is
     * added to it.
     */
    private final boolean dateOnly;

    private DateValue(LocalDateTime value, boolean dateOnly) {
        this.value = value;
        this.dateOnly = dateOnly;
    }

    /** The current date and time. */
    public DateValue() {
        this(LocalDateTime.now(ZoneOffset.UTC), false);
    }

    public DateValue(int year, int month, int day) {
        this(LocalDateTime.of(year, month, day, 0, 0), true);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Milliseconds become nanoseconds: 250 gives 250,000,000; values outside 0-999 are
        // rejected by LocalDateTime.of.
        this(LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000), false);
    }

    public static DateValue now() {
        return new DateValue();
    }

    /**
     * Parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm[:ss[.fraction]]" (a 'T' may stand for the space), with or without a
     * zone: 'Z' or an offset (RFC 3339, as Square writes times; also +HHMM); a time with a zone is read into UTC.
     */
    public static DateValue parse(String text) {
        String iso = text.trim().replace(' ', 'T');
        // Text of exactly ten characters is taken as a bare yyyy-MM-dd.
        if (iso.length() == 10) return new DateValue(LocalDate.parse(iso).atStartOfDay(), true);
        // the connector's own form with an offset, yyyy-MM-dd'T'HH:mm:ss.SSSZ
        if (iso.matches(".*[+-]\\d{4}")) iso = iso.substring(0, iso.length() - 2) + ":" + iso.substring(iso.length() - 2);
        // The offset form is tried first; text without a zone falls back to LocalDateTime and is
        // kept unshifted.
        TemporalAccessor time = DateTimeFormatter.ISO_DATE_TIME.parseBest(iso, OffsetDateTime::from, LocalDateTime::from);
        return new DateValue(time instanceof OffsetDateTime ? ((OffsetDateTime) time).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime() : (LocalDateTime) time, false);
    }

    public int getYear() { return value.getYear(); }
    public int getMonth() { return value.getMonthValue(); }
    public int getDay() { return value.getDayOfMonth(); }
    public int getHour() { return value.getHour(); }
    public int getMinute() { return value.getMinute(); }
    public int getSecond() { return value.getSecond(); }
    public int getMillisecond() { return value.getNano() / 1000000; }

    /** 0 = Sunday to 6 = Saturday. */
    public int getDayOfWeek() {
        // DayOfWeek runs Monday 1 to Sunday 7; the remainder maps Sunday's 7 to 0.
        return value.getDayOfWeek().getValue() % 7;
    }

    /** Sets the fraction of the second from its digits: "5" is .5, "005" is .005, "1234567" is .1234567. */
    public void setFraction(String digits) {
        // Scaling by nine places gives nanoseconds: "5" gives 500,000,000 and "1234567" gives
        // 123,456,700. Digits past the ninth are truncated.
        value = value.withNano(new BigDecimal("0." + digits).movePointRight(9).intValue());
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    public void advance(int days) {
        addDays(days);
    }

    public void addMonths(int months) {
        // plusMonths clamps to the month's end, so the 31st plus one month in a 30-day month gives
        // the 30th.
        value = value.plusMonths(months);
    }

    @Override
    public DateValue clone() {
        return new DateValue(value, dateOnly);
    }

    /** Formats by a DateTimeFormatter pattern; a zone or offset in it is UTC. */
    public String format(String pattern, Locale locale) {
        return DateTimeFormatter.ofPattern(pattern, locale).format(value.atZone(ZoneOffset.UTC));
    }

    /** Formats by a DateTimeFormatter pattern in the root locale. */
    public String format(String pattern) {
        return format(pattern, Locale.ROOT);
    }

    public java.time.Instant toInstant() {
        return value.toInstant(ZoneOffset.UTC);
    }

    /**
     * Compares the UTC times alone, so a date-only value equals the same date at 00:00.
     */
    public int compareTo(DateValue other) {
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        // Milliseconds are printed only when the fraction is nonzero, and anything below a
        // millisecond is cut.
        String pattern = dateOnly ? "yyyy-MM-dd" : value.getNano() == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS";
        return format(pattern, Locale.ROOT);
    }
}
