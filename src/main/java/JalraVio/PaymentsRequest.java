/*
 * Builds and runs a paged API request for a table, then shapes each row that comes back.
 * buildRequest sets the page size, the location id, the URL or cursor and the request type in
 * requestParams. It then calls session.execute, passing this object as the listener.
 * processResponse takes rows one at a time: it fills in ids, numbers repeated order items, merges
 * values into responseValues and emits the row. After execute returns, buildRequest reads the
 * state those rows left behind, hands the last cursor to the PageProvider and applies output names
 * to the merged values.
 */
package JalraVio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class PaymentsRequest extends SquareQuery implements QueryProcessor,RowListener
{

    @Override
    public void buildRequest(Session context) throws ApiException {
        this.initialize(context);
        Integer limit = ((PagedRequest)session.getQuery()).getLimit();
        String resultsSoFar = "0";
        this.paymentId = this.requestParams.get("paymentid");
        this.queryBuilder.setAction(CrudAction.SELECT);
        this.pageSize = ValueUtils.toInt(this.connection.getProperty("PageSize"), 500);
        // A negative limit keeps the PageSize property, which defaults to 500. Any other limit
        // replaces it, so limit 50 gives a page size of 50, while limit 0 gives 0 and fails the
        // range check below.
        if (limit >= 0) {
            this.pageSize = limit.intValue();
        }
        if (this.pageSize <= 0 || this.pageSize > 1000) throw ApiErrors.create(327683, "PageSize must be between 1 and 1000.", new Object[0]);
        this.queryBuilder.setPageSize(this.pageSize);
        this.queryBuilder.prepareRequest();
        // A Payments lookup by id skips fetching a location id, so the branch below that uses
        // getSessionId is not taken.
        if (ValueUtils.equalsIgnoreCase(this.tableName, "Payments") && this.queryBuilder.idLookup) {
            this.fetchLocationId = false;
        }
        String locationFilter = this.queryBuilder.getFilterLocationId();
        // A location id taken from the query's own filter takes precedence. The flag set here
        // tells later steps that the query named one.
        if (!ValueUtils.isEmpty((Object)locationFilter)) {
            this.locationId = locationFilter;
            this.requestParams.set("queryHasLocationIdFilter", "true");
        } else if (this.fetchLocationId) {
            this.locationId = this.getSessionId();
            this.queryBuilder.setLocationId(this.locationId);
        }
        TableInfo options = QueryStringBuilder.getTableOptions(context, this.tableName, true);
        // The cursor goes in the URL only when none of the four table flags is set and the table
        // option sendCursorInBody is not true. Otherwise the cursor reaches the request through
        // buildBody when a POST is built.
        boolean cursorInUrl = !this.hasInventoryChanges && !this.hasOrders && !this.hasOrderItems && !this.hasOrderEntries && !ValueUtils.toBoolean(options.get("other:sendCursorInBody"), false);
        // With a cursor from the previous page, the URL is the query URL with the cursor appended.
        // Without one, a fresh URL is built and both date parameters are set to empty.
        if (!ValueUtils.isEmpty(this.requestParams.get("rows@next")) && cursorInUrl) {
            this.setCursorUrl(this.requestParams.get("rows@next"));
        } else {
            String paymentDate = "";
            String endPaymentDate = "";
            String url = this.getBaseUrl(this.tableName) + this.queryBuilder.buildUrl();
            this.requestParams.set("url", url);
            this.requestParams.set("PaymentDate", paymentDate);
            this.requestParams.set("EndPaymentDate", endPaymentDate);
        }
        // A single-id lookup uses the single-item xpath when one is given, and marks the filter as
        // applied on the server.
        if (this.queryBuilder.idLookup) {
            if (!ValueUtils.isEmpty(this.requestParams.get("xpathSingle"))) {
                this.requestParams.set("xpath", this.requestParams.get("xpathSingle"));
            }
            this.requestParams.set("serverSideFilter", "true");
        }
        if (!ValueUtils.isEmpty(this.requestParams.get("SubRepeatElement"))) {
            if (this.queryBuilder.idLookup) {
                this.requestParams.set("SubRepeatElement", this.requestParams.get("SubRepeatElementSingle"));
            } else {
                this.requestParams.set("SubRepeatElement", this.requestParams.get("SubRepeatElement"));
            }
        }
        String repeatXpath = this.requestParams.get("xpath");
        // The repeat element defaults to "/json". On an id lookup, a non-empty XPathSingle entry
        // replaces it.
        if (ValueUtils.isEmpty((Object)repeatXpath)) {
            repeatXpath = "/json";
        }
        if (!ValueUtils.isEmpty(this.requestParams.get("XPathSingle")) && this.queryBuilder.idLookup) {
            repeatXpath = this.requestParams.get("XPathSingle");
        }
        this.requestParams.set("locationID", this.locationId);
        this.requestParams.set("repeatElementXpath", repeatXpath);
        this.requestParams.set("resultsSoFar", resultsSoFar);
        this.requestParams.set("limit", limit.toString());
        // The connection's apiversion property wins; the fixed value is used only when that
        // property is empty.
        this.requestParams.set("apiversion", ValueUtils.defaultIfEmpty(context.getProperty("apiversion"), "2025-03-19"));
        if (this.queryBuilder.requiresPostSearch()) {
            this.requestParams.set("RequestType", "POST");
            this.requestParams.set("PostData", this.queryBuilder.buildBody(this.locationId, this.requestParams.get("rows@next")));
        } else {
            this.requestParams.set("RequestType", "GET");
        }
        this.addAggregates(repeatXpath);
        // Fields such as nextRowsCursor, responseReceived and responseValues are set by
        // processResponse on the rows received during this call. The checks below read them only
        // after it returns.
        this.session.execute(new PagedRowsHandler(), this.requestParams, this);
        // The next cursor is passed on only if at least one row arrived and the last row carried a
        // non-empty cursor.
        if (!ValueUtils.isEmpty(this.nextRowsCursor) && this.responseReceived) {
            ((PageProvider)context.getObject("PageProvider")).setNextCursor(this.nextRowsCursor);
        }
        if (this.responseValues != null) {
            QueryStringBuilder.applyOutputNames(this.responseValues, this.columnMap, "other:OutputName");
        }
    }

    @Override
    public void processResponse(ValueMap row) throws ApiException {
        // For inventory changes, each column's value is read from a key prefixed with the row's
        // type, unless the column is marked as existing outside the change object. For example,
        // type "ADJUSTMENT" and output name "quantity" give the key "adjustment_quantity"; the
        // whole key is lower-cased.
        if (this.hasInventoryChanges) {
            HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
            Vector<String> values = new Vector<String>();
            int index = 0;
            for (ColumnDefinition column : this.columnMap.getColumns()) {
                columnIndexes.put(column.getName().toLowerCase(), index++);
                values.add(row.get(((ValueUtils.toBoolean(column.getProperty("other:existsOutsideChangeObject"), false) ? "" : row.get("type").toLowerCase() + "_") + ValueUtils.defaultIfEmpty(column.getProperty("other:OutputName"), column.getName())).toLowerCase()));
            }
            String cursor = row.get("rows@next");
            // The cursor is added as an extra last column, and only when the row has one.
            if (!ValueUtils.isEmpty((Object)cursor)) {
                columnIndexes.put("rows@next", index);
                values.add(cursor);
            }
            this.session.getOutput().setColumns(columnIndexes);
            this.session.getOutput().addValues(values);
        }
        if (!ValueUtils.isEmpty(this.paymentId)) {
            row.set("paymentid", this.paymentId);
        }
        for (QueryParam param : this.queryBuilder.queryParams) {
            // a parent id the route holds (subscriptions/{subscriptionid}/events) is each row's too
            String name = this.columnMap.contains(param.name) ? this.columnMap.getColumn(param.name).getProperty("other:OutputName") : null;
            if (param.inPath && name != null && ValueUtils.isEmpty(row.get(name))) {
                row.set(name, param.value);
            }
        }
        // The run's location id is filled in only when the row has none. Locations,
        // inventory-change and team tables, and requests that set dontpushlocationid, are skipped.
        if (this.notLocationsTable && !this.hasInventoryChanges && !this.hasTeams && !ValueUtils.toBoolean(this.requestParams.get("dontpushlocationid"), false) && ValueUtils.isEmpty((Object)row.get("locationid"))) {
            row.set("locationID", this.locationId);
        }
        if (this.hasOrderItems) {
            // numbers consecutive rows that share the same id
            if (ValueUtils.isEmpty(this.lastId)) {
                this.lastId = row.get("id");
            } else if (ValueUtils.equalsIgnoreCase(this.lastId, row.get("id"))) {
                this.repeatCount = 1 + this.repeatCount;
            } else {
                this.lastId = row.get("id");
                this.repeatCount = 1;
            }
            row.set("OrderItemNumber", ValueUtils.toText(this.repeatCount));
        }
        // This is overwritten on every row, so after execute it holds the last row's cursor, which
        // may be empty.
        this.nextRowsCursor = row.get("rows@next");
        this.responseReceived = true;
        // The first row seeds the merged map and sets it up from the column map; every row, the
        // first included, is then merged into it.
        if (this.responseValues == null) {
            this.responseValues = row.copyValues();
            QueryStringBuilder.initValues(this.responseValues, this.columnMap, session.getQuery(), this.columnMappings);
        }
        QueryStringBuilder.mergeValues(this.responseValues, row.getValues(), this.columnMappings);
        // When columnrequiredinresponse names a column, a row where that column is empty is still
        // merged above but is not emitted.
        if (ValueUtils.isEmpty(this.requestParams.get("columnrequiredinresponse")) || !ValueUtils.isEmpty(row.get(this.requestParams.get("columnrequiredinresponse")))) {
            this.session.emitRow();
        }
    }

    private void setCursorUrl(String cursor) throws ApiException {
        String baseUrl = this.getBaseUrl(this.tableName);
        String query = this.queryBuilder.buildUrl();
        // The cursor is appended with "&" if the query already has a "?", otherwise with "?". For
        // example, "...payments?limit=100" becomes "...payments?limit=100&cursor=abc".
        this.requestParams.set("url", baseUrl + query + (query.contains("?") ? "&" : "?") + "cursor=" + cursor);
    }

    @Override
    public String applyBatchSize() {
        return null;
    }

    /**
     * It starts empty, so if no row arrives, no next cursor is handed on.
     */
    private String nextRowsCursor = "";
    private String paymentId;
    private int pageIndex = 0;
    /**
     * It starts at 1, so the first order-item row is numbered 1.
     */
    private int repeatCount = 1;
    private String lastId = null;
    private boolean responseReceived = false;
    private boolean pagingEnabled = false;
    private int pageSize;
    private boolean responseFlag = false;
    private HashMap responseValues = null;
    private Hashtable columnMappings = new Hashtable();
}
