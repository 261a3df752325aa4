package JalraVio;

/**
 * A format for values: a date pattern (DateTimeFormatter) or number pattern (DecimalFormat) and the
 * style, the culture as a language tag (e.g. "de-DE"; null for the default locale).
 */
public class FormatSettings {
    public String pattern;
    public String style;

    public FormatSettings(String pattern, String style) {
        this.pattern = pattern;
        this.style = style;
    }

    public String format(Object value) {
        return SqlFunction.converter.format(value, pattern, style, null);
    }
}
