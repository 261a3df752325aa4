package JalraVio;

import java.util.ArrayList;

/**
 * The columns a statement names, in order.
 */
public class ColumnList extends ArrayList<ColumnValue> {
    /** The names, joined by ", ". */
    String names() {
        StringBuilder sb = new StringBuilder();
        for (ColumnValue column : this) {
            sb.append(sb.length() == 0 ? "" : ", ").append(column.getName());
        }
        return sb.toString();
    }
}
