package JalraVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A connection's session (also called RequestContext, ApiRequest): the statement, properties and objects of
 * one run; a request context made by execute, whose values are the request's and whose rows go to a
 * callback; and the run's output rows, mapped to the table's column names.
 */
public class Session {
    protected EventLog log;
    private Session root = this;
    private final Map<String, Object> objects = new HashMap<String, Object>();
    private final ValueMap properties = new ValueMap();
    private ValueMap values = new ValueMap();
    private RowListener callback;
    private ValueMap currentRow;
    private ValueMap pending = new ValueMap();
    private Object context;
    private final List<ValueMap> output = new ArrayList<ValueMap>();
    private FieldCatalog columns;

    /** A statement's run on a connection, with the connection's properties. */
    public Session(DbConnection connection, ParsedStatement statement) {
        objects.put("connection", connection);
        objects.put("query", statement);
        objects.put("PageProvider", new PageProvider());
        for (String name : connection.getProperties().getKeys()) {
            properties.put(name, connection.getProperty(name));
        }
    }

    private Session(Session parent, ValueMap values, RowListener callback) {
        this.root = parent.root;
        this.values = values;
        this.callback = callback;
        this.log = parent.log;
    }

    public EventLog getLog() {
        return log;
    }

    public void setLog(EventLog log) {
        this.log = log;
    }

    /** The context the run is in: a RequestGuard while an operation runs guarded. */
    public Object getContext() {
        return root.context;
    }

    /** Runs the guard's operation on this session with the guard as its context. */
    public void dispatch(RequestGuard guard) throws ApiException {
        Object previous = root.context;
        root.context = guard;
        try {
            guard.run(this);
        } finally {
            root.context = previous;
        }
    }

    public Object get(String name) {
        return root.objects.get(name);
    }

    public Object getObject(String name) {
        return get(name);
    }

    /** The statement's command (a PagedRequest for a SELECT). */
    public Endpoint getQuery() {
        return get("query") == null ? null : ((ParsedStatement) get("query")).getCommand();
    }

    public DbConnection getConnection() {
        return (DbConnection) get("connection");
    }

    public ValueMap getProperties() {
        return root.properties;
    }

    public String getProperty(String name) {
        return root.properties.get(name);
    }

    public ValueMap createRow() {
        return new ValueMap();
    }

    /** Runs a request with these values in a context of its own; its rows go to the callback. */
    public void execute(RequestExecutor executor, ValueMap params, RowListener callback) throws ApiException {
        executor.execute(new Session(this, params, callback));
    }

    /** Runs a request and returns its rows. */
    public ValueMap[] executeRequest(RequestExecutor executor, ValueMap params) throws ApiException {
        final List<ValueMap> rows = new ArrayList<ValueMap>();
        execute(executor, params, new RowListener() {
            @Override
            public void onRow(ValueMap row) {
                rows.add(row);
            }
        });
        return rows.toArray(new ValueMap[0]);
    }

    // ---- a request context: its values, and its current row

    public String getValue(String name) {
        return values.get(name);
    }

    public int getValueCount(String name) {
        return values.getCount(name);
    }

    public String getValueAt(String name, int index) {
        return values.getAt(name, index);
    }

    public ValueMap getValues() {
        return values;
    }

    /** Sets a value of the current row. */
    public void setValue(String name, String value) {
        root.currentRow.put(name, value);
    }

    public ValueMap getCurrentRow() {
        return root.currentRow;
    }

    public void setCurrentRow(ValueMap row) {
        root.currentRow = row;
    }

    /** Hands the current row to the request's callback. */
    public void pushRow() throws ApiException {
        callback.rowCompleted(this);
    }

    // ---- the run's output

    /** The output row being made (its values set by setColumns and addValues, or setOutputValue). */
    public Session getOutput() {
        return root;
    }

    /** Names the values that addValues gives: name (any case) to position. */
    public void setColumns(HashMap<String, Integer> columnIndexes) {
        root.objects.put("outputColumns", columnIndexes);
    }

    @SuppressWarnings("unchecked")
    public void addValues(Vector<String> rowValues) {
        for (Map.Entry<String, Integer> column : ((HashMap<String, Integer>) get("outputColumns")).entrySet()) {
            root.pending.put(column.getKey(), rowValues.get(column.getValue()));
        }
    }

    public void setOutputValue(String name, String value) {
        root.pending.put(name, value);
    }

    /**
     * Adds the output row: the values set for it, or else the current row's; named by the table's columns
     * (the statement's columns for a SELECT that names them), when it passes the WHERE clause and the LIMIT
     * is not reached. A row's rows@next is the cursor of the next page. An INSERT's or UPDATE's row holds the
     * columns that have a value, and the values set for it that no column names (a bulk row's Success, ...).
     */
    public void emitRow() throws ApiException {
        Session s = root;
        boolean set = s.pending.getKeys().length > 0;
        ValueMap source = set ? s.pending : s.currentRow;
        s.pending = new ValueMap();
        if (source == null) {
            return;
        }
        if (!ValueUtils.isEmpty(source.get("rows@next"))) {
            ((PageProvider) get("PageProvider")).setNextCursor(source.get("rows@next"));
        }
        Endpoint command = getQuery();
        if (command == null) {
            s.output.add(source);
            return;
        }
        if (s.columns == null) {
            s.columns = QueryStringBuilder.loadColumns(this, command.getTableName());
        }
        Map<String, String> keys = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String key : source.getKeys()) {
            keys.put(key, key);
        }
        QueryStringBuilder.applyOutputNames(keys, s.columns, "other:OutputName");
        Map<String, String> all = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (ColumnDefinition column : s.columns.getColumns()) {
            all.put(column.getName(), keys.containsKey(column.getName()) ? source.get(keys.get(column.getName())) : null);
        }
        ValueMap row = new ValueMap();
        if (command.getAction() != CrudAction.SELECT) {
            for (ColumnDefinition column : s.columns.getColumns()) {
                if (all.get(column.getName()) != null) {
                    row.put(column.getName(), all.get(column.getName()));
                }
            }
            for (String name : set ? source.getKeys() : new String[0]) {
                if (!s.columns.contains(name)) {
                    row.put(name, source.get(name));
                }
            }
            s.output.add(row);
            return;
        }
        if (command.getColumns().isEmpty()) {
            for (ColumnDefinition column : s.columns.getColumns()) {
                row.put(column.getName(), all.get(column.getName()));
            }
        }
        for (ColumnValue column : command.getColumns()) {
            String name = s.columns.getColumn(column.getName()).getName();
            row.put(name, all.get(name));
        }
        int limit = command instanceof PagedRequest ? ((PagedRequest) command).getLimit() : -1;
        if ((limit < 0 || s.output.size() < limit) && matches(command.getWhere(), source, keys)) {
            s.output.add(row);
        }
    }

    public ValueMap[] getRows() {
        return root.output.toArray(new ValueMap[0]);
    }

    /**
     * Whether a row (its values under the row names that keys gives for each column name, any case) passes a
     * WHERE tree; a column with several values passes a condition when one of them does.
     */
    private static boolean matches(FilterNode node, ValueMap row, Map<String, String> keys) {
        if (node instanceof CompoundFilter) {
            CompoundFilter compound = (CompoundFilter) node;
            boolean left = matches(compound.getLeft(), row, keys);
            return compound.getOperator() == LogicalOperator.And ? left && matches(compound.getRight(), row, keys) : left || matches(compound.getRight(), row, keys);
        }
        if (!(node instanceof FilterCondition)) {
            return true;
        }
        FilterCondition condition = (FilterCondition) node;
        String key = keys.get(condition.getColumn().getName());
        int count = key == null ? 0 : row.getCount(key);
        for (int i = 0; i < Math.max(count, 1); i++) {
            if (passes(condition, count == 0 ? null : row.getAt(key, i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a value passes a condition; dates and numbers compare as such. */
    private static boolean passes(FilterCondition condition, String actual) {
        if (condition.getOperator() == FilterOperator.IN) {
            for (String value : condition.getValues()) {
                if (compare(actual, value) == 0) {
                    return true;
                }
            }
            return false;
        }
        int order = compare(actual, condition.getValue());
        switch (condition.getOperator()) {
            case SMALLER: return order < 0;
            case SMALLER_EQUAL: return order <= 0;
            case BIGGER: return order > 0 && order != Integer.MAX_VALUE;
            case BIGGER_EQUAL: return order >= 0 && order != Integer.MAX_VALUE;
            default: return order == 0;
        }
    }

    /** Compares as numbers, else as instants, else as text ignoring case; Integer.MAX_VALUE when either is NULL. */
    static int compare(String actual, String value) {
        if (actual == null || value == null) {
            return actual == value ? 0 : Integer.MAX_VALUE;
        }
        if (ValueUtils.isNumeric(actual) && ValueUtils.isNumeric(value)) {
            return Double.compare(Double.parseDouble(actual.trim()), Double.parseDouble(value.trim()));
        }
        java.time.Instant a = instant(actual);
        java.time.Instant b = instant(value);
        if (a != null && b != null) {
            return a.compareTo(b);
        }
        return actual.compareToIgnoreCase(value);
    }

    private static java.time.Instant instant(String text) {
        try {
            return DateValue.parse(text).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
