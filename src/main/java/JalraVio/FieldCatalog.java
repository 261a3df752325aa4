/*
 * Keeps a table's columns keyed by lower-cased name in the order they were added, so lookups
 * ignore case: "Amount" and "AMOUNT" find the same column.
 */
package JalraVio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns of a table, in schema order, found by name ignoring case.
 */
public class FieldCatalog {
    private final Map<String, ColumnDefinition> columns = new LinkedHashMap<String, ColumnDefinition>();

    public void add(ColumnDefinition column) {
        // A later column whose name differs only in case replaces the earlier one but keeps the
        // earlier one's position.
        columns.put(column.getName().toLowerCase(), column);
    }

    public ColumnDefinition getColumn(String name) throws ApiException {
        // A null name skips the lookup and ends in the not-found error.
        ColumnDefinition column = name == null ? null : columns.get(name.toLowerCase());
        if (column == null) {
            throw ApiErrors.create(393217, "Column '{0}' not found.", name);
        }
        return column;
    }

    public ColumnDefinition[] getColumns() {
        return columns.values().toArray(new ColumnDefinition[0]);
    }

    public boolean contains(String name) {
        return name != null && columns.containsKey(name.toLowerCase());
    }
}
