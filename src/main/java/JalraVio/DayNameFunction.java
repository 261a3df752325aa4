package JalraVio;

/**
 * Returns the English weekday name for a date argument, or null when the input is null or converts
 * to empty text.
 */
public class DayNameFunction extends SqlFunction {
    private static String[] DAY_NAMES = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    public DayNameFunction() {
        super("DAYNAME", java.sql.Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] param) throws Exception {
        if (isNull(param[0])) return null;

        if (converter.asString(param[0], (String) null).length() <= 0) return null;

        DateValue dt = null;
        if (param[0] instanceof DateValue) {
            dt = (DateValue) param[0];
        } else {
            // Values that are not already dates are converted with the converter before the
            // weekday is read.
            dt = converter.asDate(param[0], (DateValue)null);
        }

        int d = dt.getDayOfWeek();
        // Day numbers 1 to 7 map to indexes 0 to 6, so 1 yields Monday and 7 yields Sunday.
        return DAY_NAMES[(d >= 1 ? (d - 1) : (6 - d))];
    }
}
