/*
 * Runs an INSERT against the REST API behind a table, turning the statement's columns into a POST
 * body and emitting the created rows. execute chooses single-row or bulk mode. Single mode builds
 * one body (generic, phase-style from buildPhaseBody, or an inventory-change body) and sends it
 * through session.execute; bulk mode runs the source query, posts each batch and collects per-row
 * responses. Returned rows arrive in onRow, which sets the Id column per table and either emits
 * the row or stores it for the bulk result. For inventory changes, a follow-up query by Type and
 * OccurredAt recovers the Id when no row supplied one.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.Vector;

public class ObjectInsertOperation extends SquareQuery implements RowListener, ExecutableOperation
{
	/**
	 * Set in execute before any request is sent; onRow reads it to choose between emitting and
	 * collecting.
	 */
	private boolean bulkMode = false;
	/**
	 * Response column whose value keys each bulk response, read from the table's
	 * other:idAttrForBulk property.
	 */
	private String idAttrName;
	/**
	 * Per-row results and 400 errors from bulk batches, written out after all batches.
	 */
	protected Vector<ValueMap> responses = new Vector<ValueMap>();
	/**
	 * Id taken from the inventory-change response; when it is set, the lookup query at the end of
	 * execute is skipped.
	 */
	private String lastCreatedId;

	@Override
	public void execute(Session request) throws ApiException
	{
		// Setup and column validation run even on the call that only dispatches the guard.
		initialize(request);
		validateColumns();
		// Without an active RequestGuard, the operation is dispatched wrapped in one and this call
		// does nothing more.
		if (!RequestGuard.isActive(request.getContext()))
		{
			request.dispatch(new RequestGuard(this,true));
			return;
		}

		queryBuilder.setAction(CrudAction.INSERT);
		queryBuilder.prepareRequest();

		String insertUrl = getBaseUrl(tableName) + queryBuilder.buildUrl();

		// Set insert url
		requestParams.set("url", insertUrl);
		requestParams.set("requesttype", "POST");
		// A non-empty apiversion session property takes precedence over the built-in default.
		requestParams.set("apiversion", ValueUtils.ifEmpty(request.getProperty("apiversion"), "2025-03-19"));

		// check for bulk insert
		bulkMode = statement.getInsertCommand().getSource() != null;
		// typeValue and occurredAt are kept from the inventory-change body so the later Id lookup
		// matches the same Type and timestamp.
		ArrayList<String> postData = null;
		String typeValue = null;
		String occurredAt = null;
		// Single-row insert: the generic body is built first and may be replaced below for
		// specific tables.
		if (!bulkMode)
		{
			// insert with single data
			requestParams.set("postdata", buildRequestBody());
			// Customers: read the response with the single-item XPath
			if (ValueUtils.equalsIgnoreCase(tableName, "Customers") && !ValueUtils.isEmpty(requestParams.get("XPathSingle")))
			{
				requestParams.set("repeatElementXpath", requestParams.get("XPathSingle"));
			}
			
			// XpathForInsert, when set, overrides the Customers single-item XPath because it is
			// applied later.
			if(!ValueUtils.isEmpty(requestParams.get("XpathForInsert")))
			{
				requestParams.set("repeatElementXpath",requestParams.get("XpathForInsert"));
			}
			
			// These tables replace the generic body with the phase-style body.
			if (ValueUtils.equalsIgnoreCase(tableName, "giftcards") || ValueUtils.equalsIgnoreCase(tableName, "giftcardactivities")
					|| ValueUtils.equalsIgnoreCase(tableName, "devicecodes") || ValueUtils.equalsIgnoreCase(tableName, "invoices")
					|| ValueUtils.equalsIgnoreCase(tableName, "subscriptions")
					|| ValueUtils.equalsIgnoreCase(tableName, "customergroups") || ValueUtils.equalsIgnoreCase(tableName,"bookings"))
			{
				requestParams.set("postdata", buildPhaseBody()); 
			}
			
			// inventory change: values go under /json/changes[0]/<type>/
			if (this.hasInventoryChanges)
			{
				// typePath becomes /json/changes[0]/adjustment/ for Type 'Adjustment'; the first
				// loop only finds Type, and a missing Type is an error before any body is built.
				String xPathConst = "/json/changes[0]/";
				String typePath = xPathConst;
				boolean isTypePresent = false;
				for (ColumnValue columnInfo : statement.getCommand().getColumns())
				{
					FilterCondition condition = new FilterCondition();
					// Columns with no value are skipped in both loops.
					if (columnInfo.getValue() == null)
					{
						continue;
					}
					QueryStringBuilder.render(columnInfo.getValue(), condition);
					if (ValueUtils.equalsIgnoreCase(columnInfo.getName(), "Type"))
					{
						typeValue = condition.getText();
						typePath += typeValue.toLowerCase() + "/";
						isTypePresent = true;
						break;
					}
				}
				if (!isTypePresent)
				{
					throw ApiErrors.create(393218, "Column {0} is required", "Type");
				}
				boolean isLocationIDPresent = false;
				JsonBodyBuilder jsonBody = new JsonBodyBuilder();

				// Each inventory-change body gets a fresh idempotency key.
				jsonBody.add("/json/idempotency_key", ValueUtils.newGuid(),
						JsonValueType.STRING);
				occurredAt = DateValue.now()
						.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				jsonBody.add(typePath + "occurred_at",occurredAt, JsonValueType.STRING);
				jsonBody.add("/json/ignore_unchanged_counts",
						"false", JsonValueType.BOOLEAN);
				// A connection-level locationId meets the location requirement just as a
				// LocationId column does.
				if (!ValueUtils.isEmpty(locationId))
				{
					jsonBody.add(typePath + "location_id", locationId, JsonValueType.STRING);
					isLocationIDPresent = true;
				}
				for (ColumnValue columnInfo : statement.getCommand().getColumns())
				{
					FilterCondition condition = new FilterCondition();
					if (columnInfo.getValue() == null)
					{
						continue;
					}
					QueryStringBuilder.render(columnInfo.getValue(), condition);
					if (ValueUtils.equalsIgnoreCase(columnInfo.getName(), "Type"))
					{
						// Type itself goes to /json/changes[0]/type rather than under the type
						// path.
						jsonBody.add(xPathConst+"type", condition.getText(), JsonValueType.STRING);
						continue;
					}
					// Other columns go under the type path, named by their other:OutputName
					// attribute or else the lowercased column name.
					jsonBody.add(typePath + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"), columnInfo.getName().toLowerCase()),
							condition.getText(), JsonValueType.STRING);
					if (ValueUtils.equalsIgnoreCase(columnInfo.getName(), "LocationId"))
					{
						isLocationIDPresent = true;
					}
				}

				requestParams.set("PostData", jsonBody.toString());
				requestParams.set("repeatElementXpath",requestParams.get("XpathForInsert"));
				// The location check runs after the body is built but before anything is sent.
				if(!isLocationIDPresent)
					throw ApiErrors.locationRequired();
			}
		}
		else
		{
			// Bulk insert: rows from the source query are grouped into POST bodies.
			idAttrName = tableInfo.getProperty("other:idAttrForBulk"); 
			// bulk operation
			RowSet rs = executeQuery(statement.getInsertCommand().getSource().toString());
			RowBatcher batchOp = new RowBatcher(rs, statement, connection);
			postData = buildBatches(rs,batchOp,false);
			requestParams.set("isbulkoperation","true"); 
			String repeatElementXpath = ValueUtils.ifEmpty(requestParams.get("xpathforbulkop"), requestParams.get("xpath"));
			requestParams.set("repeatelementxpath", repeatElementXpath);
			// Each batch is its own POST; a 400 response records error responses and moves on to
			// the next batch, while any other failure stops the insert.
			for(String postDataBulk : postData)
			{
				requestParams.set("postdata", postDataBulk); 
				requestParams.set("requesttype", "POST");
				AuthorizedRequest authRequest = new AuthorizedRequest(request, new PagedRowsHandler(), requestParams, this);
				try
				{
					authRequest.execute(); 
				}
				catch(ApiException ex)
				{
					String statusCode = ErrorUtils.getStatusCode(ex);  
					if(ValueUtils.equalsIgnoreCase(statusCode, "400"))
					{
						addErrorResponses(responses,ex);
					}
					else
					{
						throw ex; 
					}
				}
			}
		}
		// Send the request, or write out the bulk results
		if (bulkMode)
			QueryStringBuilder.writeRows(session, columnMap, responses);
		else
			session.execute(new PagedRowsHandler(), requestParams, this);

		// Look up the id of the inserted inventory change by its Type and OccurredAt.
		// A fixed timestamp is used when an http test file is replayed.
		if (this.hasInventoryChanges && ValueUtils.isEmpty(lastCreatedId))
		{
			// Single quotes in the Type value are doubled for the SQL literal; an Id is emitted
			// only when exactly one change matches.
			String query = "SELECT * FROM InventoryChanges WHERE Type = '" + (typeValue == null ? null : typeValue.replace("'", "''")) + "' AND "
					+ "OccurredAt = '" + (ValueUtils.isEmpty(requestParams.get("__httptestfile")) ? occurredAt : "2025-07-25 06:48:13.984") + "';";
			ValueMap[] objInventoryChanges = SqlExecutor.executeQuery(query, connection);
			if (objInventoryChanges.length == 1)
			{
				session.setOutputValue("Id", objInventoryChanges[0].get("id"));
				session.emitRow();
			}
		}
	}

	@Override
	public String getIdentifier()
	{
		return null;
	}

	/**
	 * Sets Id per table, then collects the row keyed by idAttrName in bulk mode or emits it
	 * directly otherwise.
	 */
	@Override
	public void onRow(ValueMap row) throws ApiException
	{
		/**
		 * Adding row id column value if table name is refunds.
		 */
		if(ValueUtils.equalsIgnoreCase(tableName, "refunds"))
			applyReturnedId(row);
		else if(ValueUtils.equalsIgnoreCase(tableName, "CatalogModifiers"))
		{
			// CatalogModifiers take Id from the response column named by columnrequiredinresponse,
			// at modifierIndex.
			row.set("Id",row.getAt(requestParams.get("columnrequiredinresponse"),modifierIndex));
		}
		else if (hasInventoryChanges)
		{
			// The id column is named after the change type, so type adjustment reads
			// adjustment_id.
			this.lastCreatedId = row.get(row.get("type") + "_id");
			row.set("Id", this.lastCreatedId);
		}
		if(bulkMode)
		{
			String idValue = row.get(idAttrName);
			addResponse(responses,idValue,row);
		}
		if(!bulkMode) session.emitRow();
	}
	/**
	 * Converts the inserted column values to the JSON request body; some columns
	 * go under /json/phases[0]/.
	 */
	public String buildPhaseBody() throws ApiException 
	{
		// Branches are tested in order and the first match sets a column's path and JSON type; for
		// locations, Name falls to the second locations branch under repeatElementXpath and
		// Address to the final branch.
		JsonBodyBuilder phaseBody = new JsonBodyBuilder();
		String xpathConstant = "/json/phases[0]/";
		// customergroups bodies carry no idempotency key; other tables get a fresh one.
		if (!ValueUtils.equalsIgnoreCase(tableName, "customergroups"))
		{
			phaseBody.add("/json/idempotency_key", ValueUtils.newGuid(),
					JsonValueType.STRING);
		}
		for (ColumnValue columnInfo : statement.getCommand().getColumns())
		{
			FilterCondition condition = new FilterCondition();
			if (columnInfo.getValue() == null)
			{
				continue;
			}
			QueryStringBuilder.render(columnInfo.getValue(), condition);
			if (ValueUtils.equalsIgnoreCase(tableName, "giftcards") && ValueUtils.notEquals(columnInfo.getName(), "LocationId", false))
			{
				phaseBody.add("/json/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
						columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.STRING);
			}
			else if (ValueUtils.equalsIgnoreCase(tableName, "payments") && ValueUtils.notEquals(columnInfo.getName(), "IdempotencyKey", false)
					&& ValueUtils.notEquals(columnInfo.getName(), "SourceId", false)
					&& ValueUtils.notEquals(columnInfo.getName(), "MoneyAmount", false)
					&& ValueUtils.notEquals(columnInfo.getName(), "MoneyCurrency", false))
			{
				phaseBody.add("/json/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
						columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.STRING);
			}
			else if(ValueUtils.equalsIgnoreCase(tableName, "locations") && ValueUtils.notEquals(columnInfo.getName(), "Address", false) && ValueUtils.notEquals(columnInfo.getName(), "Name", false))
			{
				phaseBody.add("/json/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
						columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.STRING);
			}
			else if (ValueUtils.equalsIgnoreCase(tableName, "subscriptions"))
			{
				// Subscriptions put Ordinal (as a number) and OrderTemplateId under
				// /json/phases[0]/; other columns go to the top level, as numbers when the name
				// contains 'amount'.
				if(ValueUtils.equalsIgnoreCase(columnInfo.getName(), "Ordinal") || ValueUtils.equalsIgnoreCase(columnInfo.getName(), "OrderTemplateId")) {
					phaseBody.add(xpathConstant + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
							columnInfo.getName().toLowerCase()), condition.getText(), ValueUtils.equalsIgnoreCase(columnInfo.getName(), "ordinal") ? JsonValueType.NUMBER : JsonValueType.STRING);
				}
				else
				{
					phaseBody.add("/json/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
							columnInfo.getName().toLowerCase()), condition.getText(),
							(columnInfo.getName().toLowerCase().contains("amount")) ? JsonValueType.NUMBER : JsonValueType.STRING);
				}
			}
			else if (ValueUtils.equalsIgnoreCase(tableName, "invoices"))
					{
						// Invoice columns other than PaymentRequests go under /json/invoice/ as
						// arrays; PaymentRequests goes to the top level as a string.
						if(ValueUtils.notEquals(columnInfo.getName(),"PaymentRequests", false)) 
						{
							phaseBody.add("/json/invoice/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
									columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.ARRAY); 
						}
						else if(ValueUtils.notEquals(columnInfo.getName(), "IdempotencyKey", false))
						{
							phaseBody.add("/json/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
									columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.STRING);
						}
						else {
							phaseBody.add(requestParams.get("repeatElementXpath") + "/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
									columnInfo.getName().toLowerCase()), condition.getText(), (columnInfo.getName().toLowerCase().contains("amount")) ? JsonValueType.NUMBER : JsonValueType.STRING );
						}
					}
			else if (ValueUtils.equalsIgnoreCase(tableName, "giftcardactivities") && ValueUtils.notEquals(columnInfo.getName(), "BuyerPaymentInstrumentIds", false))
			{
				// Gift card activity columns get an [0] suffix under repeatElementXpath, so amount
				// becomes <xpath>/amount[0].
				phaseBody.add(requestParams.get("repeatElementXpath") + "/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName())
						.getAttribute("other:OutputName"), columnInfo.getName().toLowerCase()) + "[0]", condition.getText(), JsonValueType.STRING);
			}
			else if (ValueUtils.equalsIgnoreCase(tableName, "locations") && ValueUtils.notEquals(columnInfo.getName(), "Address", false))
			{
				phaseBody.add(requestParams.get("repeatElementXpath") + "/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName())
						.getAttribute("other:OutputName"), columnInfo.getName().toLowerCase()), condition.getText(), JsonValueType.STRING);
			}
			else
			{
				// By default columns go under repeatElementXpath, as numbers when the name
				// contains 'amount', e.g. TotalAmount.
				phaseBody.add(requestParams.get("repeatElementXpath") + "/" + ValueUtils.ifEmpty(columnMap.getColumn(columnInfo.getName()).getAttribute("other:OutputName"),
						columnInfo.getName().toLowerCase()), condition.getText(), (columnInfo.getName().toLowerCase().contains("amount")) ? JsonValueType.NUMBER : JsonValueType.STRING );
			}
		}
		return (phaseBody.toString());

	}

	
}
