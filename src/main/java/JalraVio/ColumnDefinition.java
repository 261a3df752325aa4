package JalraVio;

import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

/**
 * A column of a table's schema: its name, SQL type (java.sql.Types), whether it is the key, and its
 * "other:..." attributes (names compared ignoring case).
 */
public class ColumnDefinition {
    private final String name;
    private final int dataType;
    private final boolean key;
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private int precision;
    private int scale;
    private boolean nullable = true;

    /** A column known only by its name, as a statement names it. */
    public ColumnDefinition(String name) {
        this(name, Types.VARCHAR, false);
    }

    public ColumnDefinition(String name, int dataType, boolean key) {
        this.name = name;
        this.dataType = dataType;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isKey() {
        return key;
    }

    /** Whether the server gives the column's value (the key: an object's id). */
    public boolean isGenerated() {
        return key;
    }

    /** The attribute's value, or null when the column has none. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public ColumnDefinition(String name, int dataType, boolean key, int precision, int scale, boolean nullable) {
        this(name, dataType, key);
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }
}
