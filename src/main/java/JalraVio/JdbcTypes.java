/*
 * Maps a java.sql.Types code to the fully qualified name of the Java class that holds its values,
 * with String for every code not listed.
 */
package JalraVio;

import java.sql.Types;

/**
 * The Java class that holds values of a java.sql.Types code.
 */
public class JdbcTypes {
    public static String getClassName( int type ) {
        switch ( type ) {
            case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.REAL: return "java.lang.Float";
            // FLOAT goes to Double together with DOUBLE; only REAL gives Float.
            case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
            case Types.NUMERIC: case Types.DECIMAL: return "java.math.BigDecimal";
            case Types.DATE: return "java.sql.Date";
            case Types.TIME: return "java.sql.Time";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            // "[B" is the name Class.getName() reports for byte[].
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
            default: return "java.lang.String";
        }
    }
}
