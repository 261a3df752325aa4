package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT command: its columns (none for *), WHERE, ORDER BY and its row limit (TOP n or LIMIT n; -1 for none).
 */
public class PagedRequest extends Endpoint {
    protected int limit = -1;
    protected List<SortTerm> orderBy = new ArrayList<SortTerm>();

    public PagedRequest() {
        action = CrudAction.SELECT;
    }

    public int getLimit() {
        return limit;
    }

    public List<SortTerm> getOrderBy() {
        return orderBy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT ").append(columns.isEmpty() ? "*" : columns.names());
        sb.append(" FROM ").append(tableName);
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            SortTerm term = orderBy.get(i);
            sb.append(i == 0 ? " ORDER BY " : ", ").append(term.getColumnName()).append(' ').append(term.getDirection());
        }
        return limit < 0 ? sb.toString() : sb.append(" LIMIT ").append(limit).toString();
    }
}
