package JalraVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A table of the schema and its "other:..." attributes (names compared ignoring case); the same set is
 * also read as the table's options or attributes.
 */
public class TableInfo {
    private final String name;
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public TableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The attribute's value, or null when the table has none. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public String get(String name) {
        return getProperty(name);
    }

    /** The attributes by name. */
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
