package JalraVio;

import java.util.Hashtable;

public class DateTruncFunction extends SqlFunction
{
    /**
     * Keys are upper case and evaluate upper-cases the unit first, so unit matching ignores case.
     */
    private final static Hashtable<String, DatePart> unitMap = new Hashtable<>();

    static
    {
        // 100 years per century, but century X1 to X00
        // 21st century started 2001
        unitMap.put("CC", DatePart.FIRST_YEAR_OF_THE_CENTURY);
        unitMap.put("SCC", DatePart.FIRST_YEAR_OF_THE_CENTURY);

        // Start date of corresponding year
        unitMap.put("SYYYY", DatePart.YEAR);
        unitMap.put("YYYY", DatePart.YEAR);
        unitMap.put("YEAR", DatePart.YEAR);
        unitMap.put("SYEAR", DatePart.YEAR);
        unitMap.put("YYY", DatePart.YEAR);
        unitMap.put("YY", DatePart.YEAR);
        unitMap.put("Y", DatePart.YEAR);

        // Start date of corresponding quarter (1/4/7/10)
        unitMap.put("Q", DatePart.QUARTER);

        // Month of the year, beginning on the first
        unitMap.put("MONTH", DatePart.MONTH);
        unitMap.put("MON", DatePart.MONTH);
        unitMap.put("MM", DatePart.MONTH);
        unitMap.put("RM", DatePart.MONTH);

        // First day of the week that includes January 1st
        unitMap.put("WW", DatePart.WEEKDAY_OF_THE_YEAR);
        // First day of the week that includes the first day of the month
        unitMap.put("W", DatePart.WEEKDAY_OF_THE_MONTH);

        // Date itself without the hour/minutes
        unitMap.put("DDD", DatePart.DAY);
        unitMap.put("DD", DatePart.DAY);
        unitMap.put("J", DatePart.DAY);

        // Weekday of first day of week
        unitMap.put("DAY", DatePart.FIRST_DAY_OF_WEEK);
        unitMap.put("DY", DatePart.FIRST_DAY_OF_WEEK);
        unitMap.put("D", DatePart.FIRST_DAY_OF_WEEK);

        // Hours without minutes and seconds
        unitMap.put("HH", DatePart.HOUR);
        unitMap.put("HH12", DatePart.HOUR);
        unitMap.put("HH24", DatePart.HOUR);
        // Minutes without seconds
        unitMap.put("MI", DatePart.MINUTE);
    }

    /**
     * Constructor - registers the function.
     */
    public DateTruncFunction()
    {
        // Takes one or two arguments: the date and an optional unit.
        super("DATE_TRUNC", java.sql.Types.TIMESTAMP, 1, 2);
    }

    /**
     * Gets the value.
     *
     * @param context The evaluation context.
     * @param args The arguments to the function.
     * @return The <code>Object</code> resulting from evaluating the function.
     */
    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception
    {
        // verify that the number of parameters is correct
        checkArgs(args);

        // parse the date
        Object date = args[0];

        if (isNull(date))
        {
            return null;
        }

        DateValue dateValue = toDate(context, date, null);
        // With no unit argument, the date is truncated to the day.
        String unit = "DD";

        if (args.length > 1)
        {
            // Get unit from second argument
            unit = converter.asString(args[1], (String) null);
            // A null unit gives a null result, just as a null date does.
            if (unit == null)
            {
                return null;
            }
        }
        // Unknown units stay NONE, which truncate rejects with an invalid date-part error.
        DatePart trueUnit = DatePart.NONE;
        if (unitMap.containsKey(unit.toUpperCase()))
        {
            trueUnit = unitMap.get(unit.toUpperCase());
        }
         
        return DateTruncFunction.truncate(dateValue, trueUnit);
    }

    @SuppressWarnings({"ConstantConditions", "fallthrough"})
    public static DateValue truncate(DateValue value, DatePart unit) throws Exception
    {
        switch (unit)
        {
            case FIRST_YEAR_OF_THE_CENTURY:
                int firstYear = value.getYear();
                // Centuries start at year X01: 2024 gives (2023/100)*100+1 = 2001, and 2000 gives
                // 1901. Years up to 99 are kept as they are.
                if (firstYear > 99)
                    firstYear = ((firstYear - 1) / 100) * 100 + 1;
                return new DateValue(firstYear, 1, 1, 0, 0, 0);
            case YEAR:
                return new DateValue(value.getYear(), 1, 1, 0, 0, 0);
            case QUARTER:
                int beginningMonth = value.getMonth();
                // Steps back to the quarter's first month: 8 - (7 % 3) = 7, and 12 gives 10.
                beginningMonth -= (beginningMonth - 1) % 3;
                return new DateValue(value.getYear(), beginningMonth, 1, 0, 0, 0);
            case MONTH:
                return new DateValue(value.getYear(), value.getMonth(), 1, 0, 0, 0);
            case WEEKDAY_OF_THE_YEAR:
                DateValue weekDayYear =
                        value.clone();
                // Moves back to the weekday of January 1. Subtracting 7 keeps the dividend
                // negative, so % yields -6..0 and the date never moves forward. Example: Jan 1
                // weekday 3, current weekday 5 gives (3-5-7)%7 = -2.
                weekDayYear.addDays((new DateValue(weekDayYear.getYear(),
                        1, 1, 0, 0, 0).getDayOfWeek() - weekDayYear.getDayOfWeek() - 7) % 7);
                return new DateValue(weekDayYear.getYear(), weekDayYear.getMonth(),
                        weekDayYear.getDay(), 0, 0, 0);
            case WEEKDAY_OF_THE_MONTH:
                DateValue weekDayMonth =
                        value.clone();
                // Same calculation, anchored to the first day of the month.
                weekDayMonth.addDays((new DateValue(weekDayMonth.getYear(),
                        weekDayMonth.getMonth(), 1, 0, 0, 0).getDayOfWeek() - weekDayMonth.getDayOfWeek() - 7) % 7);
                return new DateValue(weekDayMonth.getYear(), weekDayMonth.getMonth(),
                        weekDayMonth.getDay(), 0, 0, 0);
            case DAY:
                return new DateValue(value.getYear(), value.getMonth(), value.getDay(), 0, 0, 0);
            // WEEK, SECOND and MILLISECOND have no entry in the unit map, so only direct callers
            // of truncate reach them.
            case WEEK:
            case FIRST_DAY_OF_WEEK:
                DateValue day = value.clone();
                day.addDays(-day.getDayOfWeek());
                return new DateValue(day.getYear(), day.getMonth(), day.getDay(), 0, 0, 0);
            case HOUR:
                return new DateValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), 0, 0);
            case MINUTE:
                return new DateValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0);
            case SECOND:
                return new DateValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond());
            case MILLISECOND:
                return new DateValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), value.getMillisecond());
            default:
                throw SqlErrors.create("Function", 
                        SqlErrors.message("Invalid date-part string."), new Object[0]);
        }
    }
}
