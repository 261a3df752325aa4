package JalraVio;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Sends an update to a REST service for the current table. It sends either one request or, when
 * the update command has a source query, a series of bulk batches. process first makes sure a
 * RequestGuard is active, and re-dispatches itself wrapped in one when it is not; it then fills
 * requestParams with the URL, HTTP method, access token and API version. Single updates run
 * through session.execute, and onRow emits each response row. Bulk updates send each batch
 * directly, collect the responses keyed by a table-specific id attribute, and write them as rows
 * at the end.
 */
public class RestUpdateRequest extends SquareQuery implements ModifyOperation, RowListener {
    private String bulkIdAttr;
    private String postData;
    private boolean isBulk = false;
    protected Vector<ValueMap> responses = new Vector<ValueMap>();

    @Override
    public void process( Session request ) throws ApiException {
        // Without an active guard, the request is dispatched wrapped in a new RequestGuard, and
        // this call does nothing else.
        if ( !RequestGuard.isActive(request.getContext() ) ) {	
            request.dispatch(new RequestGuard( this, true ) );
            return;
        }	
        initialize(request);
        // Bulk mode is chosen only by whether the update command has a source.
        isBulk = statement.getUpdateCommand().getSource() != null;
        
        validateColumns();
        queryBuilder.prepareRequest();
        String url = resolveEndpoint() + queryBuilder.buildUrl();
        this.requestParams.set("url", url);
        // Tables whose name contains catalog are sent with POST; all other tables are sent with
        // PUT.
        this.requestParams.set("requesttype", ValueUtils.contains(tableName, "catalog", true)? "POST":"PUT" ); 
        this.requestParams.set("oauthaccesstoken", this.connection.getProperty("oauthaccesstoken"));
        // The request's apiversion property is used when it is non-empty; otherwise a fixed
        // default version is used.
        this.requestParams.set("apiversion",  ValueUtils.defaultIfEmpty(request.getProperty("apiversion"), "2025-03-19"));
        
        if(!isBulk) {
        	postData = buildRequestBody();
	        this.requestParams.set("postdata", postData); 
        }
        else {
	        	TableInfo tableAttributes = QueryStringBuilder.getTableAttributes(request, tableName, false);
	        	// The attribute named by other:idAttrForBulk is read later from each response in
	        	// onRow, to key the collected results.
	        	bulkIdAttr = tableAttributes.get("other:idAttrForBulk");
	        	// The source query runs and its rows are split into batches; each batch string
	        	// becomes the post data of one request.
	        	RowSet payload = executeQuery(statement.getUpdateCommand().getSource().toString());      	
	        	ArrayList<String> batchData = buildBatches(payload, new RowBatcher(payload, statement, this.connection), false);     	
	    		 this.requestParams.set("isbulkoperation", "true");
	    		 String xpath = ValueUtils.defaultIfEmpty(this.requestParams.get("xpathforbulkop"), this.requestParams.get("xpath"));
	    		 this.requestParams.set("repeatelementxpath", xpath);
	    		 
	    		 String bulkHttpMethod = tableAttributes.get("other:bulkUpdateOpMethod");
		    	 // The table's other:bulkUpdateOpMethod sets the HTTP method, and POST is used
		    	 // when it is empty.
		    	 this.requestParams.set("requesttype", ValueUtils.isEmpty(bulkHttpMethod)?"POST":bulkHttpMethod);
		    	 
	        	for(String singleBulk : batchData) {
	        		this.requestParams.set("postdata", singleBulk);
	        		this.requestParams.set("requesttype", ValueUtils.isEmpty(bulkHttpMethod)?"POST":bulkHttpMethod);
		    		 try {
		    		 new SquareQuery.AuthorizedRequest(request,new PagedRowsHandler(), this.requestParams ,this).execute();
			          } 
			        catch (ApiException e) {
			        	// A status of 400 from one batch is recorded among the responses and the
			        	// loop moves on to the next batch; any other error stops the whole update.
			        	if(ValueUtils.equalsIgnoreCase(ErrorUtils.getStatusCode(e),"400") ) {	
			        		addErrorResponses(this.responses, e);
			        	}
			        	else {
			        		throw e;
			        	}
			       }
	        	}
	    		
        }      
        
       // These overrides come after the bulk loop, so they only change what later steps read, such
       // as the single request sent at the end.
       if(ValueUtils.equalsIgnoreCase(tableName , "Customers") && !ValueUtils.isEmpty(this.requestParams.get("XPathSingle"))) {
    	   this.requestParams.set("xpath", this.requestParams.get("XPathSingle"));
    	}
       
    	if(!ValueUtils.isEmpty(this.requestParams.get("XpathForInsert"))) 
    		this.requestParams.set("repeatElementXpath", this.requestParams.get("XpathForInsert"));
      	
      
       if(ValueUtils.equalsIgnoreCase(tableName, "paymentlinks") || ValueUtils.equalsIgnoreCase(tableName , "customergroups")||ValueUtils.equalsIgnoreCase(tableName , "subscriptions") ||ValueUtils.equalsIgnoreCase(tableName , "Invoices")) {
    	   // For these four tables, the post data built earlier is replaced by the JSON from
    	   // buildPostData.
    	   this.requestParams.set("postdata", buildPostData());
       }
       
        if(isBulk) {
	        // Bulk results are written from the collected responses instead of issuing another
	        // request.
	        QueryStringBuilder.writeRows(session, columnMap, this.responses);
        }
        else {
            session.execute(new PagedRowsHandler(), this.requestParams ,this);
        }
       
    }
	@Override
	public String applyBatchSize() {
		return null;
	}
	@Override
	public void onRow(ValueMap resp) throws ApiException {
		// Responses for refunds and CatalogModifiers are adjusted first; CatalogModifiers
		// responses get their Id from modifierId.
		if(ValueUtils.equalsIgnoreCase(tableName, "refunds"))
			applyReturnedId(resp);
		else if(ValueUtils.equalsIgnoreCase(tableName, "CatalogModifiers")) {
				resp.set("Id", this.modifierId);
		}
        // In bulk mode each row is stored under its bulk id for the final write; in single mode
        // each row is emitted at once.
        if(isBulk) {
		        	String respId = resp.get(bulkIdAttr);
				 addResponse(this.responses, respId , resp);
        }
		if(!isBulk) session.emitRow();
	}
	
	public String buildPostData() throws ApiException {
		JsonBodyBuilder buf = new JsonBodyBuilder();
		if(ValueUtils.equalsIgnoreCase(tableName, "Invoices")) {
			// A new GUID is generated on each call, so every Invoices body carries a fresh
			// idempotency key.
			String idemKey = ValueUtils.newGuid();
			buf.add("/json/idempotency_key",idemKey , JsonValueType.STRING);
		}
		
		for(ColumnValue column : this.statement.getUpdateCommand().getColumns()) {
			FilterCondition cond = new FilterCondition();
			// Columns with no value are left out of the body.
			if (column.getValue() == null) continue;
			QueryStringBuilder.render(column.getValue(), cond);
			String outputName = columnMap.getColumn(column.getName()).getProperty("other:OutputName");
			// The path is repeatElementXpath plus the column's OutputName, or its lowercased name
			// when OutputName is empty. The version column is sent as a number, BOOLEAN-typed
			// values as booleans, and everything else as strings. Example: a column Name with no
			// OutputName under /json/item becomes /json/item/name.
			buf.add(this.requestParams.get("repeatElementXpath") + "/"+ ValueUtils.defaultIfEmpty(outputName, column.getName().toLowerCase()),  cond.getValue() , ValueUtils.equalsIgnoreCase(column.getName(), "version")? JsonValueType.NUMBER :  ValueUtils.equalsIgnoreCase(cond.getType().toString(), "BOOLEAN")? JsonValueType.BOOLEAN : JsonValueType.STRING);
		}
		return buf.toString();
	}
	
}
