/*
 * Turns filter conditions, paging and a default location into the URL and, for search-style
 * tables, the JSON body of a table request. visitCondition files each supported condition into
 * queryParams, bodyParams or jsonBody. buildUrl then picks the route for the action and, for
 * SELECT, first adds defaults through addDefaultParams. buildBody merges bodyParams into
 * queryParams, adds limit, cursor and location fields, and maps the parameters onto a JSON layout
 * chosen by entityName. prepareRequest must run first because it sets entityName, which every
 * later step branches on.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Request that builds the URL and the JSON body for a table query.
 */
public class QueryRequest extends BaseRequest {
    
	// if the request is about a id, this is set to true
    public Boolean idLookup = false; 
    // query parameters and body parameters to be send to the select request
    public List<QueryParam> queryParams = new ArrayList<QueryParam>();
    /**
     * Copied into queryParams with their operators at the start of buildBody, so the body mapping
     * there sees URL and body parameters in one list.
     */
    public List<QueryParam> bodyParams = new ArrayList<QueryParam>();
    /**
     * Parameter name compared case-insensitively by getIdValue and addDefaultParams to detect a
     * lookup by id.
     */
    private String idKey = "id";
    // default location id, set from outside
    private String locationId;
    /**
     * Filled only by addDefaultParams, from parameters named begin_time and end_time.
     */
    private DateValue beginTime = null;
    private DateValue endTime = null;
    /**
     * Set by prepareRequest; while true, EQUAL and IN filters are written straight into jsonBody
     * instead of the parameter lists.
     */
    private boolean inventoryChanges;
    /**
     * Recomputed from entityName in both buildUrl and visitCondition, so it is valid once either
     * has run.
     */
    private boolean isOrderEndpoint = false;
    /**
     * Cached result of requiresPostSearch, taken in buildUrl before addDefaultParams runs, and
     * used there to leave out the limit parameter.
     */
    private boolean needsPostSearch = false;
    @SuppressWarnings("unused")
	private boolean hasDateFilter = false;
    /**
     * Accumulates body fields from prepareRequest, visitCondition, addSort and buildBody;
     * buildBody returns its text.
     */
    private JsonBodyBuilder jsonBody = new JsonBodyBuilder();
    /**
     * Location taken from a LocationId EQUAL or IN filter; when set, addDefaultParams does not add
     * the default locationId.
     */
    private String filterLocationId;
	/**
	 * Boxed and only assigned in buildUrl, so buildUrl has to run before buildBody reads it.
	 */
	private Boolean limitNotSupported;
	/**
	 * True when Orders is filtered on Id or an order child table on OrderId; buildBody then adds
	 * no default location_ids.
	 */
	private boolean filtersById = false;
	/**
	 * Set by buildUrl for order child tables looked up by orderid; buildBody then writes one
	 * location_id instead of a location_ids array.
	 */
	private boolean singleLocationId = false;;
    

    public QueryRequest() {}
    
    /**
     * Only stores the three collaborators; entityName stays unset until prepareRequest.
     */
    public QueryRequest(Endpoint endpoint, FieldCatalog fieldCatalog, CrudAction crudAction) {
        super();
        this.endpoint = endpoint;
        this.fieldCatalog = fieldCatalog;
        this.action = crudAction;
    }
    
    @Override
    public void prepareRequest() throws ApiException {
    	// entityName comes from the endpoint's table name; for InventoryChanges a fresh body
    	// builder is installed before the base class continues.
    	super.entityName = endpoint.getTableName();
    	if (ValueUtils.equalsIgnoreCase(entityName, "InventoryChanges")) {
    		inventoryChanges = true;
    		this.jsonBody = new JsonBodyBuilder();
    	}
    	super.prepareRequest();
    	
    }
    
    @Override
    public void setPageSize(int pageSize) {
        // Caps the page size at the pageSizeMaxValue setting: with a maximum of 100, a request for
        // 250 stores 100 and a request for 50 stores 50. A missing value makes toInt fall back to
        // pageSize itself, so the size is kept.
        try {
            final String maxPageSizeValue = this.settings.getProperty("other:pageSizeMaxValue");
            final int maxPageSize = ValueUtils.toInt(maxPageSizeValue, pageSize);
            if (pageSize < maxPageSize) {
                this.pageSize = pageSize;
            } else {
                this.pageSize = maxPageSize;
            }
        }
        catch (ApiException e) {
            // If the setting cannot be read, the requested size is used uncapped.
            this.pageSize = pageSize;
        }
    }
    
    @Override
    public String buildUrl() throws ApiException {
    	String query = "";
    	
    	// Routes are keyed by the lower-cased entity name and then by action; the SELECT branch
    	// below may use routes[1] as a second route.
    	EndpointRegistry.initRoutes();
		String[] routes = EndpointRegistry.routes.get(entityName.toLowerCase()).get(action);
        
		isOrderEndpoint = (ValueUtils.equalsIgnoreCase(entityName, "Orders") ||
        					ValueUtils.equalsIgnoreCase(entityName, "OrderItems") ||
        					ValueUtils.equalsIgnoreCase(entityName, "OrderDiscounts") ||
        					ValueUtils.equalsIgnoreCase(entityName, "OrderTaxes") ||
        					ValueUtils.equalsIgnoreCase(entityName, "OrderEntries")) ? true : false;
        
    	this.needsPostSearch = requiresPostSearch();
        
        // Customers never gets a limit parameter; other tables follow the limitNotSupported
        // setting, default false.
        this.limitNotSupported = ValueUtils.equalsIgnoreCase(entityName, "Customers") || 
        		ValueUtils.toBoolean(settings.getProperty("other:limitNotSupported"), false);
        	
        // should we create a bulk request comprised of one temp table?
        if (this.action != CrudAction.SELECT && 
        	this.endpoint.getSource() != null && ValueUtils.endsWith(this.endpoint.getSource().getTableName(), "#TEMP", true)) {
        	// A non-SELECT action whose source table name ends in #TEMP is sent to the single
        	// route in the bulk<action> setting, when that setting is present.
        	if (!ValueUtils.isEmpty(this.settings.getProperty("other:bulk" + this.action)))
        		routes = new String[] { this.settings.getProperty("other:bulk" + this.action) };
        }
        
    	
    	// SELECT builds the path from the routes, then either switches to the second route for
    	// order lookups or appends the remaining parameters.
    	if (this.action == CrudAction.SELECT) {
			// Must come first, because it adds limit and location parameters and sets idLookup
			// from the final parameter list.
			addDefaultParams();
			query = QueryStringBuilder.buildPath(queryParams, routes);
			// Orders with an id parameter, and OrderItems, OrderDiscounts or OrderTaxes with an
			// orderid parameter, replace the path with one built on routes[1]; other parameters
			// leave the first-route path.
			if (isOrderEndpoint) {
				// a lookup by order id uses the second route
				for (int i = 0; i < queryParams.size(); i++) {
					String paramKey = queryParams.get(i).name;
					if (ValueUtils.equalsIgnoreCase(entityName, "Orders") && ValueUtils.equalsIgnoreCase(paramKey, "id")) {
						query = QueryStringBuilder.buildRoutePath(queryParams, routes[1]);
					} else if ((ValueUtils.equalsIgnoreCase(entityName, "OrderItems") ||
								ValueUtils.equalsIgnoreCase(entityName, "OrderDiscounts") ||
								ValueUtils.equalsIgnoreCase(entityName, "OrderTaxes")) &&
								ValueUtils.equalsIgnoreCase(paramKey, "orderid")) {
						// Tells buildBody to send the location as a single location_id value
						// rather than an array entry.
						singleLocationId = true;
						query = QueryStringBuilder.buildRoutePath(queryParams, routes[1]);
					}
				}
			} else if (queryParams.size() > 0) {
				// When the static select URL already carries a query string, parameters are
				// appended after "&"; otherwise buildQuery produces the query string.
				query += ((ValueUtils.toBoolean(settings.getProperty("other:staticSelectUrlHasQueryParams"), false)) ?
        				"&"+QueryStringBuilder.buildParams(queryParams, true, false, false) :
            			QueryStringBuilder.buildQuery(queryParams));
			}
    	} 
    	// concatenate endpoint info from static request with additional parameters
    	else if (action == CrudAction.DELETE || action == CrudAction.UPDATE) {
    	       	// DELETE and UPDATE start from the route path and also get a query string unless
    	       	// the catalogChild setting is true.
    	       	query = QueryStringBuilder.buildPath(queryParams, routes);
    	       	if (!ValueUtils.toBoolean(this.settings.getProperty("other:catalogChild"), false))
             	   query += QueryStringBuilder.buildQuery(queryParams);
    	} else if (action == CrudAction.INSERT) {
    		// INSERT ignores the collected parameters and uses the base URL with the routes.
    		query = BaseRequest.buildRouteUrl(this.baseUrl, routes, true);
    	}
		// Any other action returns an empty string.
		return query;
    }

	/**
	 * Because && binds tighter than ||, the order tables and InventoryChanges always use a POST
	 * search, while Teams, Shifts, Subscriptions and the postMethodForSelect setting count only
	 * when idLookup is false.
	 */
	public boolean requiresPostSearch() throws ApiException {
		return ValueUtils.equalsIgnoreCase(entityName, "Orders") ||
			       ValueUtils.equalsIgnoreCase(entityName, "OrderItems") ||
			       ValueUtils.equalsIgnoreCase(entityName, "OrderDiscounts") ||
			       ValueUtils.equalsIgnoreCase(entityName, "OrderTaxes") ||
			       ValueUtils.equalsIgnoreCase(entityName, "OrderEntries") ||
			       ValueUtils.equalsIgnoreCase(entityName, "InventoryChanges") ||
				(ValueUtils.equalsIgnoreCase(entityName, "Teams") || ValueUtils.equalsIgnoreCase(entityName, "Shifts") ||
				 ValueUtils.equalsIgnoreCase(entityName, "Subscriptions") ||
				 ValueUtils.toBoolean(settings.getProperty("other:postMethodForSelect"), false)) && !this.idLookup;
	}
    
    /**
     * Evaluate the compound expression based on the logical operator that groups 
     * together the nested expressions using a depth first search algorithm
     */
    @Override
    public boolean matchCompoundFilter(FilterNode node, ArrayList<FilterNode> filters, boolean buildChildLookup) throws ApiException {
    	// plain conditions are handled by the base class
    	if(!(node instanceof CompoundFilter)) {
    		// Single conditions and any non-compound node are resolved by the base class.
    		return super.matchCompoundFilter(node, filters, buildChildLookup);
    	}

    	final CompoundFilter compound = (CompoundFilter)node;
    	final LogicalOperator  op = compound.getOperator();
    	boolean leftMatch = false, rightMatch = false;
    	// OR is only evaluated for DELETE and UPDATE; for other actions an OR node is reported
    	// unmatched without visiting its children.
    	boolean isDeleteOrUpdateAction =  (op == LogicalOperator.Or && (action == CrudAction.DELETE || action == CrudAction.UPDATE));
    	// Both sides are always evaluated, so parameters from the right branch are still collected
    	// even when the left one fails.
    	if (op == LogicalOperator.And || isDeleteOrUpdateAction) {
    		leftMatch = matchCompoundFilter(compound.getLeft(), filters, buildChildLookup);
    		rightMatch = matchCompoundFilter(compound.getRight(), filters, buildChildLookup);
    	}
    	
    	// A compound node matches only when both children matched; an unevaluated OR stays false.
    	return (rightMatch && leftMatch);
    }
    
    /**
     * Add date filter
     * 
     * @param operator
     *            	- filter operator
     * @param value
     *            	- date filter value
     * @throws ApiException
     */
    private void addDateFilter(FilterOperator operator, String value, List<QueryParam> queryParams, 
    		String dateFormat, String beginTimeIdentifier, String endTimeIdentifier) throws ApiException {
        // The parsed date is changed in place by each addDays call, so later shifts build on
        // earlier ones.
        final DateValue date = DateValue.parse(value);
        final DateValue now = DateValue.now();
        
        if (operator == FilterOperator.EQUAL) {
        	// EQUAL becomes an open range around the day: for day D, begin is D-1, and after +2
        	// the end is D+1.
        	date.addDays(-1);
            queryParams.add(new QueryParam(beginTimeIdentifier, date.format(dateFormat)));
            date.addDays(2);
            queryParams.add(new QueryParam(endTimeIdentifier, date.format(dateFormat)));
        } else if (operator == FilterOperator.SMALLER) {
        	// Upper bounds later than now are rejected with an error that shows the table name,
        	// the current time and the requested date.
        	if (date.compareTo(now) > 0) {
        		throw ApiErrors.create(393220, "You are trying to query a date in the future, " +
        				"which is invalid for the table [{0}]: \nYour query\t\t: {2} \nCurrent Date\t: {1}", 
        				entityName, now.format("dd-MM-yyyy HH:mm:ss"), date.format("dd-MM-yyyy HH:mm:sszzzz"));
        	}
        	// A strict upper bound moves the end back one day, so day D gives end D-1.
        	date.addDays(-1);
            queryParams.add(new QueryParam(endTimeIdentifier, date.format(dateFormat)));
        } else if (operator == FilterOperator.SMALLER_EQUAL) {
        	if (date.compareTo(now) > 0) {
        		throw ApiErrors.create(393220, "You are trying to query a date in the future, " +
        				"which is invalid for the table [{0}]: \nYour query\t\t: {2} \nCurrent Date\t: {1}", 
        				entityName, now.format("dd-MM-yyyy HH:mm:ss"), date.format("dd-MM-yyyy HH:mm:sszzzz"));
        	}
            queryParams.add(new QueryParam(endTimeIdentifier, date.format(dateFormat)));
        } else if (operator == FilterOperator.BIGGER) {
        	// A strict lower bound moves the begin forward one day; BIGGER_EQUAL keeps the date as
        	// given, and other operators add nothing.
        	date.addDays(+1);
            queryParams.add(new QueryParam(beginTimeIdentifier, date.format(dateFormat)));
        } else if (operator == FilterOperator.BIGGER_EQUAL) {
            queryParams.add(new QueryParam(beginTimeIdentifier, date.format(dateFormat)));
        }
    }
    

    @Override
    public boolean visitCondition(FilterOperator op, FilterCondition lhs, FilterCondition rhs, boolean buildChildLookup) throws ApiException {
    	
		String columnName = lhs.getColumn().getName();
		String filterValue = rhs.getValue();
		
		// A condition is kept when the column lists the operator, and DELETE and UPDATE keep every
		// condition; the returned status tells the caller whether it was taken.
		boolean status = (isOperatorSupported(op, lhs.getColumn()) || action == CrudAction.DELETE || action == CrudAction.UPDATE);
			    
		isOrderEndpoint = (ValueUtils.equalsIgnoreCase(entityName, "Orders") ||
		        ValueUtils.equalsIgnoreCase(entityName, "OrderItems") ||
		        ValueUtils.equalsIgnoreCase(entityName, "OrderDiscounts") ||
		        ValueUtils.equalsIgnoreCase(entityName, "OrderTaxes") ||
		        ValueUtils.equalsIgnoreCase(entityName, "OrderEntries")) ? true : false;
		
		
		if (status) {
			// Check if the column type is date time (type 93) or not and has appropriate values
			if (lhs.column.getDataType() == java.sql.Types.TIMESTAMP) {
				// Only CreatedAt and UpdatedAt timestamps with a value become range parameters;
				// Shifts timestamps go to bodyParams with their operator name so buildBody can map
				// them.
				boolean containsTime = (ValueUtils.equalsIgnoreCase(columnName, "CreatedAt") ||
										ValueUtils.equalsIgnoreCase(columnName, "UpdatedAt"));
				if (containsTime && !ValueUtils.isEmpty(filterValue)) {
					hasDateFilter = true;
					// Both names share the column's urlParamPrefix; order tables use start_at and
					// end_at, other tables begin_time and end_time.
					String beginTimeParamName = ValueUtils.defaultIfNull(lhs.column.getProperty("other:urlParamPrefix"), "");
					String endTimeParamName = ValueUtils.defaultIfNull(lhs.column.getProperty("other:urlParamPrefix"), "");
					beginTimeParamName += ((isOrderEndpoint) ? "start_at": "begin_time");
					endTimeParamName += ((isOrderEndpoint) ? "end_at": "end_time");
					addDateFilter(op, filterValue, queryParams, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", beginTimeParamName, endTimeParamName);
				} else if (ValueUtils.equalsIgnoreCase(entityName, "Shifts")) {
					bodyParams.add(new QueryParam(columnName.toLowerCase(), filterValue, ValueUtils.operatorName(op)));
				}
		
			} else {
				// see if we need to apply the filter to locationID
				if (ValueUtils.equalsIgnoreCase(columnName, "LocationId") && op == FilterOperator.EQUAL) {
					// For IN, every listed location id is joined into one string here, while the
					// values themselves are still added one by one below.
					filterLocationId = filterValue;
				} else if (ValueUtils.equalsIgnoreCase(columnName, "LocationId") && op == FilterOperator.IN) {
					filterLocationId = ValueUtils.stringify(rhs.values);
				}
				
				// The parameter name comes from the catalog's urlParameterName for the column,
				// falling back to the column name.
				String columnParamName = getParamName(fieldCatalog.getColumn(columnName));
				
				if ((ValueUtils.equalsIgnoreCase(entityName, "Orders") && ValueUtils.equalsIgnoreCase(columnParamName, "Id")) ||
				    ((ValueUtils.equalsIgnoreCase(entityName, "OrderItems") ||
				    	ValueUtils.equalsIgnoreCase(entityName, "OrderDiscounts") ||
				    	ValueUtils.equalsIgnoreCase(entityName, "OrderTaxes")) && ValueUtils.equalsIgnoreCase(columnParamName, "OrderId"))) {
					// Makes buildBody skip the default location when orders are looked up by their
					// own id.
					this.filtersById = true;
				}
				
				if(op == FilterOperator.EQUAL) {
			        // For InventoryChanges an EQUAL value becomes element 0 of a JSON array named
			        // after the parameter; other tables use the sendInBody column property to
			        // choose body or URL.
			        if(inventoryChanges) {
			        	jsonBody.set("/json/"+columnParamName+"[0]", filterValue, JsonValueType.STRING);
			        } else {
				        if (ValueUtils.toBoolean(lhs.column.getProperty("other:sendInBody"), false))
			        		bodyParams.add(new QueryParam(columnParamName.toLowerCase(), filterValue));
					    else 
					    	queryParams.add(new QueryParam(columnParamName.toLowerCase(), filterValue));
			        }
				}
					
				// IN adds one parameter per value, so a three-value IN on a column yields three
				// entries with the same name.
				if (op == FilterOperator.IN) {
					if (!inventoryChanges) {
						for (String s: rhs.getValues()) {
							if (ValueUtils.toBoolean(lhs.column.getProperty("other:sendInBody"), false))
				        		bodyParams.add(new QueryParam(columnParamName.toLowerCase(), s));
					        else 
					        	queryParams.add(new QueryParam(columnParamName.toLowerCase(), s));
						}	
					} else {
						 // InventoryChanges keeps only location_ids IN filters, writing each value
						 // at its own array index.
						 if (ValueUtils.equalsIgnoreCase(columnParamName, "location_ids")) {
							 for (int i = 0; i < rhs.getValues().size(); i++) {
								 String s = rhs.getValues().get(i);
								 jsonBody.set("/json/"+columnParamName+"[" + i + "]", s, JsonValueType.STRING);
							 }
						 }
					}
				}
			}
		}
			
		return status;
	}
    
    /**
     * Determine if the specific operator is supported by the column
     */
    private boolean isOperatorSupported(FilterOperator operator, ColumnDefinition columnDefinition) {
        // The operator's symbol has to occur in the column's supportedOperators text; a column
        // without that property supports nothing.
        String value = QueryStringBuilder.operatorSymbol( operator );
        return ValueUtils.defaultIfNull(columnDefinition.getProperty("other:supportedOperators"), "").contains(value);
    }

	private void addDefaultParams() throws ApiException {
		// set table wide parameters
		if (!this.needsPostSearch && !limitNotSupported && ValueUtils.isEmpty(this.getIdValue())) {
			// A limit is sent only for plain GET selects that support it and are not looked up by
			// id; -1 means the endpoint has no limit, and then the page size is sent when
			// sendPageSizeInURL is set.
			int limit = ((PagedRequest)this.endpoint).getLimit();
			
			if (limit != -1) {
				queryParams.add(new QueryParam("limit", ValueUtils.fromInt(limit)));
			} else  if (ValueUtils.toBoolean(settings.getProperty("other:sendPageSizeInURL"), false)) {
				queryParams.add(new QueryParam("limit", ValueUtils.fromInt(this.pageSize)));
			}
		}
	
		// The default location is added only for non-id lookups with locationIdInUrl enabled, a
		// location set through setLocationId, and no LocationId filter of its own.
		if (ValueUtils.isEmpty(this.getIdValue()) &&
			ValueUtils.toBoolean(settings.getProperty("other:locationIdInUrl"), false) &&
			!ValueUtils.isEmpty(locationId) && ValueUtils.isEmpty(filterLocationId)) {
			// The LocationId column's sendInBody property decides whether the default goes to the
			// body or the URL.
			ColumnDefinition columnDefinition = fieldCatalog.getColumn("LocationId");
	
			if (ValueUtils.toBoolean(columnDefinition.getProperty("other:sendInBody"), false))
				bodyParams.add(new QueryParam(getParamName(columnDefinition), locationId));
			else 
				queryParams.add(new QueryParam(getParamName(columnDefinition), locationId));
		}
		// check to see if we are looking up by id
		for (int i = 0, f = 0; i < queryParams.size(); i++) {
			// Scans in list order; the first id, locationid or teammemberid parameter marks the
			// request as an id lookup and stops the scan, so later time parameters are not parsed.
			QueryParam param = queryParams.get(i);
			if (ValueUtils.equalsIgnoreCase(param.name, idKey) || 
				ValueUtils.equalsIgnoreCase(param.name, "locationid") || 
				ValueUtils.equalsIgnoreCase(param.name, "teammemberid")) {
				idLookup = true;
				break;
			} else if(ValueUtils.equalsIgnoreCase(param.name, "begin_time")) {
				// Time bounds seen before any id-like parameter are parsed into beginTime and
				// endTime.
				f = 1;
				beginTime = DateValue.parse(param.value);
			} else if(ValueUtils.equalsIgnoreCase(param.name, "end_time")) {
				f = 1;
				endTime = DateValue.parse(param.value);	
			}
		}
	}

	public String getFilterLocationId() {
		return filterLocationId;
	}
	
	/**
	 * Fetches the url parameter name for this column definition.
	 */
	private String getParamName(ColumnDefinition columnDefinition) {
		// extract column name
		if (!ValueUtils.isEmpty(columnDefinition.getProperty("other:urlParameterName")))
				return columnDefinition.getProperty("other:urlParameterName");
		else 
			return columnDefinition.getName();
			
	}

	/**
	 * Takes the location and paging cursor from the caller, and returns the body text for the
	 * current entity; tables not matched below get only the limit.
	 */
	public String buildBody(String locationId, String startCursor) throws ApiException {
		// Body-only parameters join the URL parameters so the mapping below sees all filters in
		// one list.
		for (int i = 0; i < bodyParams.size(); i++) {
			queryParams.add(new QueryParam(bodyParams.get(i).name, bodyParams.get(i).value, bodyParams.get(i).operator));
		}
		// Non-order tables send the page size when it is nonzero; order tables cap it at 300, so
		// 500 becomes 300 and 120 stays 120.
		if (!this.limitNotSupported) {
			if (this.pageSize != 0 && !isOrderEndpoint) {
				jsonBody.setRaw("/json/limit", ValueUtils.fromInt(this.pageSize));
			} else if (this.isOrderEndpoint) {
				if (this.pageSize > 300) {
					jsonBody.setRaw("/json/limit", "300");
				} else {
					jsonBody.setRaw("/json/limit", ValueUtils.fromInt(this.pageSize));
				}
			}
		}
		
		if (ValueUtils.equalsIgnoreCase(entityName, "InventoryChanges")) {
			// The default location is skipped when a location_ids filter is already anywhere in
			// the body text.
			if (!jsonBody.toString().contains("location_ids") && !ValueUtils.isEmpty(locationId)) {
				jsonBody.set("/json/location_ids[0]", locationId, JsonValueType.STRING);
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);	
			}
		} else if (isOrderEndpoint) {
			
			// Order searches get the caller's location unless they are looked up by order id.
			if(!jsonBody.toString().contains("location_ids") && !ValueUtils.isEmpty(locationId) && !this.filtersById) {
				jsonBody.set("/json/location_ids[0]", locationId, JsonValueType.STRING);
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);
			}
			if (ValueUtils.equalsIgnoreCase(entityName, "OrderEntries")) {
				jsonBody.setRaw("/json/return_entries", "true");
			} 
			int k = 0;
			// buildUrl is called again only to compare the route with orders/search; state,
			// fulfillment, source, customer and date filters are mapped only for that route.
			String url = buildUrl();
			for (int i = 0; i < queryParams.size(); i++) {
				String columnName = queryParams.get(i).name;

				
				// Id and OrderID values go into order_ids; every other parameter is mapped by name
				// below.
				if (!ValueUtils.equalsIgnoreCase(columnName, "Id") && !ValueUtils.equalsIgnoreCase(columnName, "OrderID")) {
					if (ValueUtils.equalsIgnoreCase(columnName, "LocationId")) {
						// LocationId entries use their own counter k, so they fill location_ids
						// from index 0 whatever their position in the list.
						if (singleLocationId) {
							jsonBody.set("/json/location_id", queryParams.get(i).value, JsonValueType.STRING);
						} else {
							jsonBody.set("/json/location_ids[" + ValueUtils.fromInt(k) + "]", queryParams.get(i).value, JsonValueType.STRING);
						}
						k++;
					} else {
						if(ValueUtils.equalsIgnoreCase(url, "orders/search")) {
							if (ValueUtils.equalsIgnoreCase(columnName, "state")) {
								// These filter arrays are indexed by the parameter's position i in
								// queryParams, not by a per-filter counter.
								jsonBody.set("/json/query/filter/state_filter/states[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
							} else if (ValueUtils.equalsIgnoreCase(columnName, "FulfillmentState")) {
								jsonBody.set("/json/query/filter/fulfillment_filter/fulfillment_states[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
							} else if (ValueUtils.equalsIgnoreCase(columnName, "FulfillmentType")) {
								jsonBody.set("/json/query/filter/fulfillment_filter/fulfillment_types[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
							} else if (ValueUtils.equalsIgnoreCase(columnName, "SourceName")) {
								jsonBody.set("/json/query/filter/source_filter/source_names[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
							} else if (ValueUtils.equalsIgnoreCase(columnName, "CustomerId")) {
								jsonBody.set("/json/query/filter/customer_filter/customer_ids[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
							} else {
								// The date range goes under created_at or updated_at depending on
								// which column name appears in the endpoint's text, with CreatedAt
								// checked first.
								if (ValueUtils.contains(endpoint.toString(), "CreatedAt", true)) {
									if (ValueUtils.equalsIgnoreCase(columnName, "start_at")) {
										jsonBody.set("/json/query/filter/date_time_filter/created_at/start_at", queryParams.get(i).value, JsonValueType.STRING);
									} else if (ValueUtils.equalsIgnoreCase(columnName, "end_at")) {
										jsonBody.set("/json/query/filter/date_time_filter/created_at/end_at", queryParams.get(i).value, JsonValueType.STRING);
									}
								} else if (ValueUtils.contains(endpoint.toString(), "UpdatedAt", true)) {
									if (ValueUtils.equalsIgnoreCase(columnName, "start_at")) {
										jsonBody.set("/json/query/filter/date_time_filter/updated_at/start_at", queryParams.get(i).value, JsonValueType.STRING);
									} else if (ValueUtils.equalsIgnoreCase(columnName, "end_at")) {
										jsonBody.set("/json/query/filter/date_time_filter/updated_at/end_at", queryParams.get(i).value, JsonValueType.STRING);
									}
								}
							}
						}
					}
				} else {
					// The array index is the parameter's position in queryParams.
					jsonBody.set("/json/order_ids[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);
				}
			}
			
		} else if (ValueUtils.equalsIgnoreCase(entityName, "Teams")) {
			// Teams maps status and location_ids only; location_ids entries are also indexed by
			// list position.
			for (int i = 0; i < queryParams.size(); i++) {
				String columnName = queryParams.get(i).name;
				if (ValueUtils.equalsIgnoreCase(columnName, "Status")) {
					jsonBody.set("/json/query/filter/status", queryParams.get(i).value, JsonValueType.STRING);
				}
				if (ValueUtils.equalsIgnoreCase(columnName, "location_ids")) {
					jsonBody.set("/json/query/filter/location_ids[" + ValueUtils.fromInt(i) + "]", queryParams.get(i).value, JsonValueType.STRING);

				}
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);
			}

		} else if (ValueUtils.equalsIgnoreCase(entityName, "Shifts")) {
			int k = 0;
			for (int i = 0; i < queryParams.size(); i++) {
				String columnName = queryParams.get(i).name;
				if (ValueUtils.equalsIgnoreCase(columnName, ("Status"))) {
					jsonBody.set("/json/query/filter/status", queryParams.get(i).value, JsonValueType.STRING);
				} else if (ValueUtils.equalsIgnoreCase(columnName, "location_id")){
					// Shifts sends its location at index 0 every time, while team member ids get
					// consecutive indexes from counter k.
					jsonBody.set("/json/query/filter/location_id[" + ValueUtils.fromInt(0) + "]", queryParams.get(i).value, JsonValueType.STRING);

				} else if (ValueUtils.equalsIgnoreCase(columnName, "team_member_ids")) {
					jsonBody.set("/json/query/filter/team_member_ids[" + (k++) + "]", queryParams.get(i).value, JsonValueType.STRING);
				} else if (ValueUtils.equalsIgnoreCase(columnName, "startat")) {
					// The value and operator come from the Shifts body parameters added in
					// visitCondition, whose names are lower-cased column names such as startat.
					DateValue date = DateValue.parse(queryParams.get(i).value);
					// Each operator fills the start_at or end_at bound of the start range; BIGGER
					// and SMALLER_EQUAL advance the date by one step first.
					if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.BIGGER_EQUAL))) {
						jsonBody.set("/json/query/filter/start/start_at", date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.BIGGER))) {
						date.advance(+1);
						jsonBody.set("/json/query/filter/start/start_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.SMALLER_EQUAL))) {
						date.advance(+1);
						jsonBody.set("/json/query/filter/start/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.SMALLER))) {
						jsonBody.set("/json/query/filter/start/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.EQUAL))) { 
						// EQUAL writes both bounds: the date itself as start_at, then the advanced
						// date as end_at.
						jsonBody.set("/json/query/filter/start/start_at", date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
						date.advance(+1);
						jsonBody.set("/json/query/filter/start/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					}
				} else if (ValueUtils.equalsIgnoreCase(columnName, ("endat"))) {
					// endat follows the same operator mapping as startat, but fills the end range.
					DateValue date = DateValue.parse(queryParams.get(i).value);
					 if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.BIGGER_EQUAL))) {
						jsonBody.set("/json/query/filter/end/start_at", date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.BIGGER))) {
						date.advance(+1);
						jsonBody.set("/json/query/filter/end/start_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.SMALLER_EQUAL))) {
						date.advance(+1);
						jsonBody.set("/json/query/filter/end/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.SMALLER))) {
						jsonBody.set("/json/query/filter/end/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					} else if (ValueUtils.equalsIgnoreCase(queryParams.get(i).operator, ValueUtils.operatorName(FilterOperator.EQUAL))) { 
						jsonBody.set("/json/query/filter/end/start_at", date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
						date.advance(+1);
						jsonBody.set("/json/query/filter/end/end_at" , date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), JsonValueType.STRING);
					}
				}
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);
			}
			
		} else if(ValueUtils.equalsIgnoreCase(entityName, "Subscriptions")) {
			// Customer, location and source ids each have their own counter, so each array starts
			// at index 0 and has no gaps.
			int k = 0;
			int l = 0;
			int m = 0;
			for (int i = 0; i < queryParams.size(); i++) {
				String columnName = queryParams.get(i).name;
				
				if(ValueUtils.equalsIgnoreCase(columnName, "CustomerId")) {
					jsonBody.set("/json/query/filter/customer_ids[" + k + "]", queryParams.get(i).value, JsonValueType.STRING);
					k++;
				} else if(ValueUtils.equalsIgnoreCase(columnName, "LocationId")) {
					jsonBody.set("/json/query/filter/location_ids[" + l + "]", queryParams.get(i).value, JsonValueType.STRING);
					l++;
				} else if(ValueUtils.equalsIgnoreCase(columnName, "SourceName")) {
					jsonBody.set("/json/query/filter/source_names[" + m + "]", queryParams.get(i).value, JsonValueType.STRING);
					m++;
				}	
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);
			}
			// Every subscription search asks for the actions to be included.
			jsonBody.set("/json/include[0]", "actions", JsonValueType.STRING);
			
		} else if(ValueUtils.equalsIgnoreCase(entityName, "Vendors")) {
			int k = 0;
			int l = 0;
			if(queryParams.size() == 0) {
				// With no filters, Vendors asks for both ACTIVE and INACTIVE vendors.
				jsonBody.set("/json/filter/status[0]", "ACTIVE", JsonValueType.STRING);
				jsonBody.set("/json/filter/status[1]", "INACTIVE", JsonValueType.STRING);
			} else {
				for (int i = 0; i < queryParams.size(); i++) {
					String columnName = queryParams.get(i).name;
					
					if(ValueUtils.equalsIgnoreCase(columnName, "Name")) {
						jsonBody.set("/json/filter/name[" + (k++) + "]", queryParams.get(i).value, JsonValueType.STRING);
					} else if(ValueUtils.equalsIgnoreCase(columnName, "Status")) {
						jsonBody.set("/json/filter/status[" + (l++) + "]", queryParams.get(i).value, JsonValueType.STRING);
					}
				}
			}
			if(!ValueUtils.isEmpty(startCursor)) {
				jsonBody.set("/json/cursor", startCursor, JsonValueType.STRING);
			}
		}
		// Returns the builder's text, including any sort fields written by addSort.
		return jsonBody.toString();
	}
	
	@Override
	public boolean addSort(SortTerm term) throws ApiException {
		// first apply server side sorting, then the base class sorting
		ColumnDefinition colDef = this.fieldCatalog.getColumn(term.getColumnName());
		// The server-side sort field is the column's OutputName property, upper-cased; the base
		// class then adds its own sorting.
		final String columnName = colDef.getProperty("other:OutputName");
		
		jsonBody.set("/json/query/sort/sort_field", columnName.toUpperCase(), JsonValueType.STRING);
        jsonBody.set("/json/query/sort/sort_order", ValueUtils.sortOrder(term, false), JsonValueType.STRING);
				
		return super.addSort(term);
	}

	public String getIdValue() {
		// Returns the value of the first parameter named id (any case), or null when there is
		// none; addDefaultParams uses this to tell id lookups apart.
		for (QueryParam param : queryParams) {
			if (ValueUtils.equalsIgnoreCase(param.name, this.idKey))
				return param.value;
		}
		return null;
	}

	public void setLocationId(String locationId) {
		// The default location used by addDefaultParams when the request has no LocationId filter.
		this.locationId = locationId;
	}
}
