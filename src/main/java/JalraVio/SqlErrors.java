package JalraVio;

import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * Errors of SQL evaluation, as SQLException whose SQL state is the error's source (e.g. "Function").
 */
public class SqlErrors {
    /** The message text with its {0}, {1}... filled from args (text as it is when there are none). */
    public static String message(String text, Object... args) {
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }

    public static SQLException create(String source, String text, Object... args) {
        return new SQLException(message(text, args), source);
    }

    public static SQLException wrap(Exception ex) {
        return ex instanceof SQLException ? (SQLException) ex : new SQLException(ex.getMessage(), ex);
    }
}
