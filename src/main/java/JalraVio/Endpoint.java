package JalraVio;

/**
 * The command of a statement: what it does to which table, its columns (with their values for INSERT
 * and UPDATE), its WHERE filter tree, and the SELECT an INSERT or UPDATE takes its rows from.
 */
public class Endpoint extends SyntaxNode {
    protected CrudAction action;
    protected String tableName;
    protected ColumnList columns = new ColumnList();
    protected FilterNode where;
    protected PagedRequest source;

    public CrudAction getAction() {
        return action;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnList getColumns() {
        return columns;
    }

    public FilterNode getWhere() {
        return where;
    }

    /** The SELECT that gives an INSERT's or UPDATE's rows, or null. */
    public PagedRequest getSource() {
        return source;
    }

    public void copyFrom(Endpoint other) {
        action = other.action;
        tableName = other.tableName;
        columns = other.columns;
        where = other.where;
        source = other.source;
    }

    /** The command as SQL text. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (action == CrudAction.INSERT) {
            sb.append("INSERT INTO ").append(tableName);
        } else {
            sb.append(action).append(' ').append(tableName);
        }
        if (source != null) {
            return sb.append(' ').append(source).toString();
        }
        if (action == CrudAction.INSERT) {
            sb.append(" (").append(columns.names()).append(") VALUES (");
            for (int i = 0; i < columns.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(columns.get(i).getExpression());
            }
            sb.append(')');
        } else if (action == CrudAction.UPDATE) {
            for (int i = 0; i < columns.size(); i++) {
                sb.append(i == 0 ? " SET " : ", ").append(columns.get(i).getName()).append(" = ").append(columns.get(i).getExpression());
            }
        }
        return where == null ? sb.toString() : sb.append(" WHERE ").append(where).toString();
    }
}
