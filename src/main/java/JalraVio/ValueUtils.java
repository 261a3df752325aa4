package JalraVio;

/**
 * Small text and value helpers shared by the program.
 */
public class ValueUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static double parseDouble(String text, double defaultValue) {
        return isEmpty(text) ? defaultValue : Double.parseDouble(text.trim());
    }

    /** An exception's message, or its class name when it has none. */
    public static String getMessage(Throwable ex) {
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    /** Text equality ignoring case; null equals only null. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }
}
