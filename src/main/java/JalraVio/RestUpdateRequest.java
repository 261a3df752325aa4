package JalraVio;

import java.util.ArrayList;
import java.util.Vector;

public class RestUpdateRequest extends SquareQuery implements ModifyOperation, ResponseCallback {
    private String bulkIdAttr;
    private String postData;
    private boolean isBulk = false;
    protected Vector<ResponseRecord> responses = new Vector<ResponseRecord>();

    @Override
    public void process( RequestContext requestParams ) throws ApiException {
        if ( !ExecutionGuard.isActive(requestParams.getGuard() ) ) {	
            requestParams.runWith(new ExecutionGuard( this, true ) );
            return;
        }	
        initialize(requestParams);
        isBulk = statement.getTable().getSelectSource() != null;
        
        validateColumns();
        urlBuilder.reset();
        String url = resolveEndpoint() + urlBuilder.getQueryString();
        this.requestParams.set("url", url);
        this.requestParams.set("requesttype", ValueUtils.contains(tableName, "catalog", true)? "POST":"PUT" ); 
        this.requestParams.set("oauthaccesstoken", this.connection.getProperty("oauthaccesstoken"));
        this.requestParams.set("apiversion",  ValueUtils.defaultIfEmpty(requestParams.getParameter("apiversion"), "2025-03-19"));
        
        if(!isBulk) {
        	postData = buildRequestBody();
	        this.requestParams.set("postdata", postData); 
        }
        else {
	        	AttributeSet tableAttributes = QueryStringBuilder.getTableAttributes(requestParams, tableName, false);
	        	bulkIdAttr = tableAttributes.get("other:idAttrForBulk");
	       	 ArrayList<String> paytags = new ArrayList<String>();
	        	RowSet payload = executeQuery(statement.getTable().getSelectSource().getQuery());      	
	        	ArrayList<String> batchData = buildBatches(payload, new BulkRowMapper(payload, statement.getTable().getSelectSource().getColumns(), statement.getTable().getName(), statement.getTable().getAlias(), this.connection), false);     	
	    		 this.requestParams.set("isbulkoperation", "true");
	    		 String xpath = ValueUtils.defaultIfEmpty(this.requestParams.get("xpathforbulkop"), this.requestParams.get("xpath"));
	    		 this.requestParams.set("repeatelementxpath", xpath);
	    		 
	    		 String bulkHttpMethod = tableAttributes.get("other:bulkUpdateOpMethod");
		    	 this.requestParams.set("requesttype", ValueUtils.isEmpty(bulkHttpMethod)?"POST":bulkHttpMethod);
		    	 
	        	for(String singleBulk : batchData) {
	        		this.requestParams.set("postdata", singleBulk);
	        		this.requestParams.set("requesttype", ValueUtils.isEmpty(bulkHttpMethod)?"POST":bulkHttpMethod);
		    		 try {
		    		 new SquareQuery.AuthorizedRequest(requestParams,new PagedRowsHandler(), this.requestParams ,this).execute();
			          } 
			        catch (ApiException e) {
			        	if(ValueUtils.equalsIgnoreCase(ErrorDetails.getStatusCode(e),"400") ) {	
			        		addErrorResponses(this.responses, e);
			        	}
			        	else {
			        		throw e;
			        	}
			       }
	        	}
	    		
        }      
        
       if(ValueUtils.equalsIgnoreCase(tableName , "Customers") && !ValueUtils.isEmpty(this.requestParams.get("XPathSingle"))) {
    	   this.requestParams.set("xpath", this.requestParams.get("XPathSingle"));
    	}
       
    	if(!ValueUtils.isEmpty(this.requestParams.get("XpathForInsert"))) 
    		this.requestParams.set("repeatElementXpath", this.requestParams.get("XpathForInsert"));
      	
      
       if(ValueUtils.equalsIgnoreCase(tableName, "paymentlinks") || ValueUtils.equalsIgnoreCase(tableName , "customergroups")||ValueUtils.equalsIgnoreCase(tableName , "subscriptions") ||ValueUtils.equalsIgnoreCase(tableName , "Invoices")) {
    	   this.requestParams.set("postdata", buildPostData());
       }
       
        if(isBulk) {
	        QueryStringBuilder.writeResponses(null, schema, this.responses);
        }
        else {
            session.send(new PagedRowsHandler(), this.requestParams ,this);
        }
       
    }
	@Override
	public String applyBatchSize() {
		return null;
	}
	@Override
	public void applyReturnedId(ResponseRecord resp) throws ApiException {
		if(ValueUtils.equalsIgnoreCase(tableName, "refunds"))
			processRefundResponse(resp);
		else if(ValueUtils.equalsIgnoreCase(tableName, "CatalogModifiers")) {
				resp.set("Id", this.modifierListId);
		}
        if(isBulk) {
		        	String respId = resp.get(bulkIdAttr);
				 addResponse(this.responses, respId , resp);
        }
		session.advance();
	}
	
	public String buildPostData() throws ApiException {
		JsonBodyBuilder buf = new JsonBodyBuilder();
		if(ValueUtils.equalsIgnoreCase(tableName, "Invoices")) {
			String idemKey = ValueUtils.newGuid();
			buf.add("/json/idempotency_key",idemKey , JsonValueType.STRING);
		}
		
		for(ColumnAssignment column : this.statement.getSetClause().getColumns()) {
			FilterCondition cond = new FilterCondition();
			if (column.getValue() == null) continue;
			QueryStringBuilder.evaluateInto((ValueExpression) column.getValue(), cond);
			String attrMap = tableMetadata.getColumnAttributes(column.getName()).get("other:OutputName");
			buf.add(this.requestParams.get("repeatElementXpath") + "/"+ ValueUtils.defaultIfEmpty(attrMap, column.getName().toLowerCase()),  cond.getValue() , ValueUtils.equalsIgnoreCase(column.getName(), "version")? JsonValueType.NUMBER :  ValueUtils.equalsIgnoreCase(cond.getType().toString(), "BOOLEAN")? JsonValueType.BOOLEAN : JsonValueType.STRING);
		}
		return buf.toString();
	}
	
}
