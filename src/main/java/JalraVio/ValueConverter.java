package JalraVio;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Converts SQL values (String, Number, DateValue) to the type a function needs; null gives the default.
 * Text that is not of the type asked for throws.
 */
public class ValueConverter {
    public String asString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public double asDouble(Object value, double defaultValue) {
        if (value == null) return defaultValue;
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }

    public int toInt(Object value, int defaultValue) {
        if (value == null) return defaultValue;
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    public DateValue asDate(Object value, DateValue defaultValue) {
        if (value == null) return defaultValue;
        return value instanceof DateValue ? ((DateValue) value).clone() : DateValue.parse(value.toString());
    }

    /** Formats a date or number by pattern in the culture named by style; other values as text. */
    public String format(Object value, String pattern, String style, String defaultValue) {
        if (value == null) return defaultValue;
        Locale locale = style == null ? Locale.getDefault() : Locale.forLanguageTag(style);
        if (value instanceof DateValue) return ((DateValue) value).format(pattern, locale);
        if (value instanceof Number) return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(value);
        return value.toString();
    }
}
