package JalraVio;

import java.util.ArrayList;

/**
 * The base of a table request: it walks its command's WHERE tree (visitCondition for each condition) and
 * ORDER BY (addSort for each term the SELECT path leaves to the server), and builds the request's URL.
 */
public abstract class BaseRequest {
    protected String entityName;
    protected Endpoint endpoint;
    protected FieldCatalog fieldCatalog;
    protected CrudAction action;
    // the table's attributes
    protected TableInfo settings;
    protected int pageSize;
    protected String baseUrl = "";

    public void prepareRequest() throws ApiException {
        if (endpoint.getWhere() != null) {
            matchCompoundFilter(endpoint.getWhere(), new ArrayList<FilterNode>(), false);
        }
        if (endpoint instanceof PagedRequest) {
            for (SortTerm term : ((PagedRequest) endpoint).getOrderBy()) {
                addSort(term);
            }
        }
    }

    public abstract String buildUrl() throws ApiException;

    /**
     * Visits a condition, its column taken from the schema when the schema has it; a condition is both sides
     * of its comparison (its column, its value). True when the request sends the condition, which is then
     * added to filters. The base takes no compound filter.
     */
    public boolean matchCompoundFilter(FilterNode node, ArrayList<FilterNode> filters, boolean buildChildLookup) throws ApiException {
        if (!(node instanceof FilterCondition)) {
            return false;
        }
        FilterCondition condition = (FilterCondition) node;
        try {
            condition.setColumn(fieldCatalog.getColumn(condition.getColumn().getName()));
        } catch (ApiException e) {
            // not in the schema: the bare column, with no supported operator
        }
        boolean sent = visitCondition(condition.getOperator(), condition, condition, buildChildLookup);
        if (sent) {
            filters.add(node);
        }
        return sent;
    }

    /** The WHERE's "column = value" conditions: lower-case column name to value. */
    public java.util.Map<String, String> getConditions() {
        java.util.Map<String, String> conditions = new java.util.HashMap<String, String>();
        java.util.ArrayList<FilterNode> nodes = new java.util.ArrayList<FilterNode>();
        nodes.add(endpoint.getWhere());
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CompoundFilter) {
                nodes.add(((CompoundFilter) nodes.get(i)).getLeft());
                nodes.add(((CompoundFilter) nodes.get(i)).getRight());
            } else if (nodes.get(i) instanceof FilterCondition && ((FilterCondition) nodes.get(i)).getOperator() == FilterOperator.EQUAL) {
                conditions.put(((FilterCondition) nodes.get(i)).getColumn().getName().toLowerCase(), ((FilterCondition) nodes.get(i)).getValue());
            }
        }
        return conditions;
    }

    public abstract boolean visitCondition(FilterOperator op, FilterCondition lhs, FilterCondition rhs, boolean buildChildLookup) throws ApiException;

    /** True when the server sorts by the term. */
    public boolean addSort(SortTerm term) throws ApiException {
        return true;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setAction(CrudAction action) {
        this.action = action;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.settings = tableInfo;
    }

    /** baseUrl followed by the first route, or, when withoutParams, by the first route without {placeholders}. */
    public static String buildRouteUrl(String baseUrl, String[] routes, boolean withoutParams) {
        for (String route : routes) {
            if (!withoutParams || !route.contains("{")) {
                return ValueUtils.defaultIfNull(baseUrl, "") + route;
            }
        }
        return ValueUtils.defaultIfNull(baseUrl, "") + routes[0];
    }
}
