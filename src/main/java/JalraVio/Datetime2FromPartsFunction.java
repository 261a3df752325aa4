/*
 * Builds a timestamp value from eight integer arguments: year, month, day, hour, minute, second,
 * fraction and precision. Each argument is converted in its own step, so a conversion failure is
 * reported as a function error that names the part that failed. The fraction is then turned into a
 * digit string exactly as long as the precision, and the range checks run only after that. The
 * result is a DateValue that holds the six date-time parts and that digit string as its fraction.
 */
package JalraVio;

public class Datetime2FromPartsFunction extends SqlFunction
{
    public Datetime2FromPartsFunction() {
        // evaluate reads args[0] through args[7], so any call that reaches it must supply at least
        // eight arguments.
        super("DATETIME2FROMPARTS", java.sql.Types.TIMESTAMP, 8, 8);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        int precision;
        int fraction;
        int second;
        int minute;
        int hour;
        int day;
        int month;
        int year;
        this.checkArgs(args);
        try {
            // Every part has its own try block, so the message names the exact argument that could
            // not be converted.
            year = Datetime2FromPartsFunction.converter.toInt(args[0], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Year is not a valid value."), new Object[0]);
        }
        try {
            month = Datetime2FromPartsFunction.converter.toInt(args[1], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Month is not a valid value."), new Object[0]);
        }
        try {
            day = Datetime2FromPartsFunction.converter.toInt(args[2], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Day is not a valid value."), new Object[0]);
        }
        try {
            hour = Datetime2FromPartsFunction.converter.toInt(args[3], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Hour is not a valid value."), new Object[0]);
        }
        try {
            minute = Datetime2FromPartsFunction.converter.toInt(args[4], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Minutes is not a valid value."), new Object[0]);
        }
        try {
            second = Datetime2FromPartsFunction.converter.toInt(args[5], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Seconds is not a valid value."), new Object[0]);
        }
        try {
            fraction = Datetime2FromPartsFunction.converter.toInt(args[6], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Fraction is not valid."), new Object[0]);
        }
        try {
            precision = Datetime2FromPartsFunction.converter.toInt(args[7], 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Precision parameter is not valid."), new Object[0]);
        }
        // A negative precision is rejected here, before it is used as a padding count or as a
        // substring bound below.
        if (precision < 0) {
            throw SqlErrors.create("Function", SqlErrors.message("Precision parameter is not valid."), new Object[0]);
        }
        // the fraction counts units of the precision: pad its digits on the left; more digits than it holds are not valid
        String fractionText = "" + fraction;
        // Worked cases: fraction 5 with precision 3 is padded from "5" to "005". Fraction 0 with
        // precision 3 becomes "000". Fraction 12345 with precision 3 has five digits, more than
        // three, and is rejected.
        if (precision > fractionText.length()) {
            int missing = precision - fractionText.length();
            while (missing > 0) {
                fractionText = "0" + fractionText;
                --missing;
            }
        } else if (fraction != 0 && fractionText.length() > precision) {
            throw SqlErrors.create("Function", SqlErrors.message("Fraction is not valid."), new Object[0]);
        } else {
            // This branch is reached when the digit count equals the precision, as with 123 and
            // precision 3 giving "123". It is also reached when the fraction is 0 and the
            // precision is 0, which gives "0".
            fractionText = precision <= 0 ? "0" : fractionText.substring(0, precision);
        }
        String fractionDigits = fractionText;
        long fractionValue = 0L;
        try {
            // The digit string is converted back to a number only so that its sign can be checked
            // below. The string itself, leading zeros included, is what becomes the fraction.
            fractionValue = Datetime2FromPartsFunction.converter.toInt(fractionDigits, 0);
        }
        catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.message("Fraction is not valid."), new Object[0]);
        }
        // Range checks come after every conversion. With a month of 13 and a non-numeric hour, the
        // error therefore names the hour. A year of 0 passes, and the day is checked only against
        // 1 to 31, without regard to the month.
        if (year < 0) {
            throw SqlErrors.create("Function", SqlErrors.message("Year is not a valid value."), new Object[0]);
        }
        if (month < 1 || month > 12) {
            throw SqlErrors.create("Function", SqlErrors.message("Month is not a valid value."), new Object[0]);
        }
        if (day < 1 || day > 31) {
            throw SqlErrors.create("Function", SqlErrors.message("Day is not a valid value."), new Object[0]);
        }
        if (hour < 0 || hour > 23) {
            throw SqlErrors.create("Function", SqlErrors.message("Hour is not a valid value."), new Object[0]);
        }
        if (minute < 0 || minute > 59) {
            throw SqlErrors.create("Function", SqlErrors.message("Minutes is not a valid value."), new Object[0]);
        }
        if (second < 0 || second > 59) {
            throw SqlErrors.create("Function", SqlErrors.message("Seconds is not a valid value."), new Object[0]);
        }
        if (fractionValue < 0L) {
            throw SqlErrors.create("Function", SqlErrors.message("Fraction is not valid."), new Object[0]);
        }
        DateValue result = new DateValue(year, month, day, hour, minute, second);
        // The padded text is passed on, so with precision 3 a fraction of 5 is stored as "005" and
        // keeps its place value.
        result.setFraction(fractionDigits);
        return result;
    }
}
