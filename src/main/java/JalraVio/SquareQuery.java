/*
 * Turns a parsed SQL statement against a REST-backed table into HTTP request settings and JSON
 * request bodies, and turns API replies into result rows. initialize must run first. It pulls the
 * connection, metadata provider and parsed statement from the session, fills requestParams, and
 * resolves the table, batch size and base URL. It also sets per-table flags that later calls read.
 * buildRequestBody and buildBody walk the statement's column values into a JsonBodyBuilder, with a
 * separate path that rewrites a whole stored modifier list, and buildBatches groups rows into bulk
 * bodies of batchSize rows. addResponse and addErrorResponses map outcomes to
 * Success/ErrorStatusCode/ErrorMessage rows, and AuthorizedRequest attaches an OAuth token before
 * running a request.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ‚îÄ‚îÄ‚îÄ SquareQuery ‚Äî Class Map ‚îÄ‚îÄ‚îÄ
// AuthorizedRequest
// SquareQuery

public class SquareQuery
{
	/**
	 * JSON paths, with * running over the errors array, that initialize registers through
	 * ValueUtils.setErrorPaths so failed replies yield messages; ERROR_CODE_PATHS does the same
	 * for error codes.
	 */
	private static final String[] ERROR_PATHS = { "/json/errors/*/field", "/json/errors/*/detail", "/json/message", "/json/detail" };
	private static final String[] ERROR_CODE_PATHS = { "/json/errors/*/code" }; 
	
	/**
	 * Set by addTempValues just before it fetches temp rows, and read only there.
	 */
	private MetadataProvider tempMetadataProvider;
	/**
	 * Root for requests. initialize may replace it with the sandbox host or the BaseURL setting,
	 * and lookupLocationId appends "locations" to it.
	 */
	public String apiBaseUrl = "https://connect.squareup.com/v2/";
	public String locationId = "";
	/**
	 * Per-table flags computed in initialize by case-insensitive comparison with tableName.
	 * notLocationsTable is the only negated one, so with no statement (empty tableName) it is true
	 * and the rest are false.
	 */
	protected boolean notLocationsTable;
	protected boolean hasPayments;
	protected boolean hasRefunds;
	protected boolean hasOrderItems;
	protected boolean hasOrders;
	protected boolean hasOrderEntries;
	protected boolean hasInventoryChanges;
	protected boolean hasTeams;
	/**
	 * Counts rows of a bulk UPDATE: addObjectFields increments it once per row, when it reaches
	 * the row's last condition.
	 */
	private int bulkUpdateCount = 0;
	protected boolean hasShifts;	
	/**
	 * Settings passed with session requests. initialize creates the map only when it is still
	 * null, so a preset map keeps its entries and also gains the copied connection properties.
	 */
	protected ValueMap requestParams = null;
	protected DbConnection connection = null;
	protected Session session = null;		
	protected String tableName = "";
	protected ParsedStatement statement = null;
	protected QueryRequest queryBuilder = null;
	protected CrudAction operation;
	protected FieldCatalog columnMap;
	/**
	 * True only when initialize found no locationID, the operation is none of the three OAuth
	 * operations, and dontfetchlocationid is not true.
	 */
	protected boolean fetchLocationId;
	protected MetadataProvider metadataProvider;
	protected TableInfo tableInfo;
	/**
	 * Catalog item id shared between addDefaultFields, which sets it, and addVariationValues,
	 * which writes it into every variation; buildBody writes the defaults before the columns, so
	 * the id is ready in time.
	 */
	private String itemId;
	/**
	 * Rows per bulk body. It stays 0 when there is no table info, and then buildBatches puts
	 * everything into one body and addErrorResponses adds no rows.
	 */
	protected int batchSize = 0;
	/**
	 * Id of the modifier being updated, read from the UPDATE's WHERE clause in
	 * buildModifierListBody.
	 */
	protected String modifierId;
	/**
	 * Position in the list's modifiers array that the statement writes to: the existing count on
	 * INSERT, so the new modifier is appended, or the matched position on UPDATE.
	 */
	protected int modifierIndex;

	/**
	 * Used for BASE_API_URL when no table is known. It passes an empty path to getBaseUrl, which
	 * ignores its argument here and returns apiBaseUrl.
	 */
	protected String resolveEndpoint()
	{
		String path = "";
		return getBaseUrl(path);
	}

	protected String getBaseUrl(String table)
	{
		return apiBaseUrl;
	}

	/**
	 * Order matters here: prepareStatement must set tableName and tableInfo before applyBatchSize,
	 * the per-table flags and BASE_API_URL read them.
	 */
	protected void initialize(Session session) throws ApiException
	{
		this.session = session;
		connection = (DbConnection) session.get("connection");
		metadataProvider = connection.getMetadataProvider();
		statement = (ParsedStatement) session.get("query");
		if(requestParams == null)
		{
			requestParams = session.createRow();
		}	
		
		ValueUtils.copyProperties(session.getProperties(), requestParams, false);
		ValueUtils.setErrorPaths(requestParams, ERROR_PATHS, ERROR_CODE_PATHS);
		new InitHelper().apply(session, connection, requestParams);
		prepareStatement();
		
		if(tableInfo != null)
		{
			applyBatchSize();
		}
		
		// The sandbox host is applied first, so a non-empty BaseURL, checked next, wins over it.
		if(ValueUtils.parseBoolean(requestParams.get("UseSandbox"), false))
		{
			apiBaseUrl = "https://connect.squareupsandbox.com/v2/";
		}
		// the BaseURL setting points the connector at another server (a stand-in on loopback)
		if(!ValueUtils.isEmpty(requestParams.get("BaseURL")))
		{
			apiBaseUrl = requestParams.get("BaseURL");
		}

		// locationID comes from the properties copied above; when it is empty, the conditions
		// below can turn fetchLocationId on.
		locationId = requestParams.get("locationID");
	    notLocationsTable = !ValueUtils.equalsIgnoreCase(tableName, "Locations");
	    hasPayments = ValueUtils.equalsIgnoreCase(tableName, "Payments");
	    hasRefunds = ValueUtils.equalsIgnoreCase(tableName, "Refunds");		
		hasOrderItems = ValueUtils.equalsIgnoreCase(tableName, "OrderItems");
		hasOrders = ValueUtils.equalsIgnoreCase(tableName, "Orders");
		hasOrderEntries = ValueUtils.equalsIgnoreCase(tableName, "OrderEntries");	
		this.hasInventoryChanges = ValueUtils.equalsIgnoreCase(tableName, "InventoryChanges");	
		this.hasTeams = ValueUtils.equalsIgnoreCase(tableName, "Teams");
		this.hasShifts = ValueUtils.equalsIgnoreCase(tableName, "Shifts");	
		String op = requestParams.get("operationName");
		// oAuth is 1 for GetOAuthAccessToken, GetOAuthAuthorizationURL or RefreshOAuthAccessToken
		// (compared case-insensitively) and 0 otherwise, so these token operations never set
		// fetchLocationId.
		int oAuth = !ValueUtils.equalsIgnoreCase(op, "GetOAuthAccessToken") && !ValueUtils.equalsIgnoreCase(op, "GetOAuthAuthorizationURL") && !ValueUtils.equalsIgnoreCase(op, "RefreshOAuthAccessToken") ? 0 : 1;				
		this.fetchLocationId = ValueUtils.isEmpty(locationId) && oAuth == 0 && !ValueUtils.parseBoolean(requestParams.get("dontfetchlocationid"), false);
		// With a table, BASE_API_URL comes from getBaseUrl(tableName) and the name is also
		// published as tablename. Without one, resolveEndpoint supplies the URL.
		if(!ValueUtils.isEmpty(tableName))
		{
			requestParams.put("BASE_API_URL", getBaseUrl(tableName));
			requestParams.put("tablename", tableName);
		}
		else
		{
			requestParams.put("BASE_API_URL", resolveEndpoint());
		}				
	}
	
	/**
	 * Clamps the connection's BatchSize to the table's other:maxBatchSize. With a max of 100,
	 * BatchSize 50 gives 50, while 0, a negative value or 250 give 100. A missing max parses to 0,
	 * which makes the result 0 whatever BatchSize is.
	 */
	private void applyBatchSize() throws ApiException
	{
		int maxBatchSize = ValueUtils.parseInt(tableInfo.getProperty("other:maxBatchSize"), 0);
		try
		{			
			// A BatchSize that toInt cannot convert raises ApiException, which is caught below and
			// reported with the raw property value.
			int size = ValueUtils.toInt(connection.getProperty("BatchSize"));
			this.batchSize = size > 0 && size <= maxBatchSize ? size : maxBatchSize;
		}
		catch(ApiException e)
		{
			throw ApiErrors.create(327683, "Could not parse \'{0}\' as the value for BatchSize. The supplied value for the BatchSize property must be an integer.", new Object[] { connection.getProperty("BatchSize") });
		}
	}	

	/**
	 * Adds batchSize identical failure rows for one failed batch request, so every row of that
	 * batch gets a result; with batchSize 0 nothing is added.
	 */
	protected void addErrorResponses(Vector<ValueMap> resultRows, ApiException error) throws ApiException
	{
		for(int resultRow = 0; resultRow < batchSize; resultRow++)
		{
			ValueMap current = session.createRow();
			String errorMessage = ValueUtils.getErrorMessage(error);
			String statusCode = "";
			// The status code is the text after the first character up to the first "]": "[400]
			// Bad Request" yields "400". A message without "]" leaves the code empty.
			if(ValueUtils.contains(errorMessage, "]", false))
			{
				statusCode = errorMessage.substring(1, errorMessage.indexOf("]"));
			}
			current.put("Success", "false");
			current.put("ErrorStatusCode", statusCode);
			current.put("ErrorMessage", errorMessage);
			resultRows.add(current);
		}
	}

	/**
	 * Builds one result row per request. A non-empty result id means success and is stored as id.
	 * Otherwise every errors_code and errors_detail entry of the response is joined with commas,
	 * e.g. codes A and B give "A,B".
	 */
	protected void addResponse(Vector<ValueMap> resultRows, String result, ValueMap response) throws ApiException
	{
		ValueMap current = session.createRow();
		boolean exists = !ValueUtils.isEmpty(result);
		current.put("Success", ValueUtils.fromBoolean(exists));
		if(exists)
		{
			current.put("id", result);
		}
		else
		{
			StringBuilder codes = new StringBuilder();
			StringBuilder messages = new StringBuilder();
			// The loop count comes from errors_code only; errors_detail is read at the same
			// indexes.
			for(int error = 0; error < response.getCount("errors_code"); error++)
			{
				codes.append(response.getAt("errors_code", error)).append(",");
				messages.append(response.getAt("errors_detail", error)).append(",");
			}
			// drop the trailing separators
			if(codes.length() > 0)
			{
				codes.setLength(codes.length() - 1);
			}
			if(messages.length() > 0)
			{
				messages.setLength(messages.length() - 1);
			}
			current.put("ErrorStatusCode", codes.toString());
			current.put("ErrorMessage", messages.toString());
		}
		resultRows.add(current);
	}

	/**
	 * Parses the statement text with UrlParser, runs it through the metadata provider, and wraps
	 * any failure, checked or unchecked, through ExceptionFactory.
	 */
	protected RowSet executeQuery(String statement) throws ApiException
	{
		try
		{
			return metadataProvider.query(UrlParser.parse(statement).toQuery());
		}
		catch(Exception e)
		{
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * Returns the location id cached in the connection's _sid property, looking it up and caching
	 * it on first use. A failure to store the cache is swallowed, so the lookup simply runs again
	 * next time.
	 */
	protected String getSessionId() throws ApiException
	{
		String sid = "";
		sid = connection.getProperty("_sid");
		if(ValueUtils.isEmpty(sid))
		{
			sid = lookupLocationId();
			try
			{
				connection.setProperty("_sid", sid);
			}
			catch(Exception exc) {}
		}
		return sid;
	}

	/**
	 * Sends a GET to apiBaseUrl + "locations" through PagedRowsHandler, with /json/locations as
	 * the repeating element, and returns the first location with a non-empty id. The url,
	 * repeatElementXpath and requesttype settings stay in requestParams afterwards.
	 */
	private String lookupLocationId() throws ApiException
	{
		String value = "";
		String url = apiBaseUrl + "locations";
		String arrayLocationXpath = "/json/locations";
		requestParams.put("url", url);
		requestParams.put("repeatElementXpath", arrayLocationXpath);
		requestParams.put("requesttype", "GET");
		ValueMap[] locations = session.executeRequest(new PagedRowsHandler(), requestParams);
		// Records in requestParams that the location lookup has run.
		requestParams.put("getLocationId", "false");
		for(ValueMap location : locations) {
			if(!ValueUtils.isEmpty(location.get("id"))) {
				value = location.get("id");
				break;
			} 
		} 
		// A reply with no locations, or none with an id, is reported as a missing LocationId.
		if(ValueUtils.isEmpty(value)) {
			throw ApiErrors.create(327683, "Please enter a valid LocationId.", new Object[0]);
		}
		return value;
	}

	/**
	 * Only SELECT, INSERT, UPDATE and DELETE are accepted; any other action throws. A null or
	 * empty statement leaves tableName empty and tableInfo null, which skips applyBatchSize in
	 * initialize.
	 */
	private void prepareStatement() throws ApiException
	{
		if(statement != null && !statement.isEmpty())
		{
			operation = statement.getAction();
			if(operation == CrudAction.DELETE || operation == CrudAction.SELECT || operation == CrudAction.INSERT || operation == CrudAction.UPDATE)
			{
				tableName = statement.getCommand().getTableName();
				columnMap = QueryStringBuilder.loadColumns(session, tableName);
				queryBuilder = new QueryRequest(statement.getCommand(), columnMap, operation);
				requestParams.put("query:table", tableName);
				// The query builder gets the raw locationID setting, which may be empty, not a
				// looked-up id.
				queryBuilder.setLocationId(requestParams.get("locationID"));
				tableInfo = QueryStringBuilder.loadTableInfo(connection, tableName, true);
				queryBuilder.setTableInfo(tableInfo);								
			}
			else
			{
				throw ApiErrors.create(327682, "\'{0}\' statement is not supported.", new Object[] { statement.getAction().toString() });
			}
		}
	}

	/**
	 * Only INSERT and UPDATE have their columns checked; other actions keep an empty ColumnList
	 * and pass. A pinrequired column, in any letter case, set to a NULL literal is rejected.
	 */
	protected void validateColumns() throws ApiException
	{
		ColumnList columns = new ColumnList();
		if(statement.getAction() == CrudAction.INSERT)
		{
			columns = statement.getInsertCommand().getColumns();
		}

		else if(statement.getAction() == CrudAction.UPDATE)
		{
			columns = statement.getUpdateCommand().getColumns();
		}

		if(columns.size() > 0)
		{
			Iterator i = columns.iterator();
			while(i.hasNext())
			{
				ColumnValue value = (ColumnValue) i.next();
				try
				{
					if(value.getName().toLowerCase().equals("pinrequired") && value.getExpression().getValue().getType().toString().equals("NULL"))
					{
						throw ApiErrors.createValidationError(393220, "Supported values for column: \'{0}\' are \'true\' and \'false\'.", new Object[] { value.getName() });
					}
				}
				catch(Exception ex)
				{
					throw ExceptionFactory.wrap(ex);
				}
			}
		}
	}

	/**
	 * A MODIFIER catalog object is written by rewriting its parent modifier list. Anything else
	 * goes through buildBody with price mode 0, which adds no price fields.
	 */
	protected String buildRequestBody() throws ApiException
	{
		if(ValueUtils.equalsIgnoreCase("MODIFIER", session.getProperties().get("catalogObjectName")))
		{
			return buildModifierListBody();
		}
		else
		{
			return buildBody(0, "", "");
		}
	}

	/**
	 * The stored parent list is loaded and its Modifiers JSON parsed into a tree. The statement's
	 * values are written into one entry of that tree, and the whole list is sent back with its id,
	 * version, name and location settings. INSERT must name CatalogModifierListId and appends a
	 * modifier; UPDATE must not set it and takes the list and modifier ids from its WHERE clause
	 * instead.
	 */
	private String buildModifierListBody() throws ApiException
	{
		String modifierListId = null;
		String path = null;
		String selectionType = null;
		String presentAtAll = null;
		String presentAtIds = null;
		String absentAtIds = null;
		String listName = null;
		String version = null;
		Vector modifierList = new Vector();
		ColumnList columnValues = statement.getCommand().getColumns();
		Iterator columnIterator = columnValues.iterator();

		ColumnValue idValue;
		// Only the first CatalogModifierListId value among the columns is used.
		while(columnIterator.hasNext())
		{
			idValue = (ColumnValue) columnIterator.next();
			if(ValueUtils.equalsIgnoreCase(idValue.getName(), "CatalogModifierListId"))
			{
				modifierListId = idValue.getExpression().getValue().asString("");
				break;
			}
		}

		if(operation == CrudAction.INSERT && ValueUtils.isEmpty(modifierListId))
		{
			throw ApiErrors.createValidationError(393220, "A value for CatalogModifierListId is required for this operation.");
		}
		
		if(operation == CrudAction.UPDATE)
		{
			if(!ValueUtils.isEmpty(modifierListId))
			{
				throw ApiErrors.createValidationError(393220, "The CatalogModifierListId a modifier belongs to cannot be updated.");
			}

			modifierListId = QueryStringBuilder.getFilterValue(statement.getUpdateCommand().getWhere(), "CatalogModifierListId");
			modifierId = QueryStringBuilder.getFilterValue(statement.getUpdateCommand().getWhere(), "Id");
		}
		
		if(!ValueUtils.isEmpty(modifierListId))
		{
			// Single quotes are doubled so the id stays one string literal, e.g. a'b becomes
			// 'a''b'.
			String sql = "SELECT * FROM CatalogModifierLists WHERE Id = \'" + modifierListId.replace("'", "''") + "\';";
			ValueMap[] modifierListRows = SqlExecutor.executeQuery(sql, connection);
			
			if(modifierListRows.length <= 0)
			{
				throw ApiErrors.createValidationError(393220, "The supplied CatalogModifierListId does not exist.");
			}
			
			listName = modifierListRows[0].get("Name");
			version = modifierListRows[0].get("Version");
			// These list-level values are copied unchanged into the body below, so the rewritten
			// list keeps them.
			String modifiersJson = modifierListRows[0].get("Modifiers");
			selectionType = modifierListRows[0].get("SelectionType");
			presentAtAll = modifierListRows[0].get("PresentAtAllLocations");
			presentAtIds = modifierListRows[0].get("PresentAtLocationIds");
			absentAtIds = modifierListRows[0].get("AbsentAtLocationIds");				
			ModifierParser parser = new ModifierParser();
			modifierList = parser.parse("/json", "json", modifiersJson, false);
			// The parse result's first element is the root, whose children are the existing
			// modifiers; with 3 modifiers, an INSERT writes at index 3.
			ModifierGroup root = (ModifierGroup)modifierList.get(0);
			if(operation == CrudAction.INSERT)
			{
				modifierIndex = root.children.size();
			}
			else
			{
				modifierIndex = findModifierIndex(root, modifierId);
				if(modifierIndex < 0)
				{
					throw ApiErrors.createValidationError(393220, "The supplied Id does not exist in the modifier list.");
				}
			}
			// Existing entries are given paths under modifiers[i], so that on serialization they
			// sit beside the entry written at modifierIndex.
			assignModifierPaths(root);
		}
		
		Iterator valueIterator = columnValues.iterator();

		while(valueIterator.hasNext())
		{
			path = null;
			ColumnValue columnValue = (ColumnValue) valueIterator.next();
			ColumnDefinition column = columnMap.getColumn(columnValue.getName());
			String columnName = column.getName();
			String rawValue = columnValue.getExpression().getValue().asString("");
			// Key columns and values read as null are skipped. For the output name,
			// other:insertName wins, then other:xpath, then other:OutputName, then
			// other:aggregate, then the column name.
			if(!column.isKey() && rawValue != null)
			{
				String typeName;
				String outputName;
				boolean notAggregate;
				notAggregate = ValueUtils.isEmpty(column.getProperty("other:aggregate"));
				outputName = columnName;
				typeName = TypeNames.getTypeName(column.getDataType());
				if(!notAggregate)
				{
					typeName = "aggregate";
					outputName = column.getProperty("other:aggregate");
				}

				if(!ValueUtils.isEmpty(column.getProperty("other:insertName")))
				{
					outputName = column.getProperty("other:insertName");
				}
				else if(!ValueUtils.isEmpty(column.getProperty("other:xpath")))
				{
					outputName = column.getProperty("other:xpath");
				}
				else if(!ValueUtils.isEmpty(column.getProperty("other:OutputName")))
				{
					outputName = column.getProperty("other:OutputName");
				}

				int valueType = toJsonValueType(typeName);
				String xpath = column.getProperty("other:" + operation + "XPath");
				String formattedValue = QueryStringBuilder.formatValue(rawValue, typeName, "word");
				// The bracketed modifierIndex, e.g. "[2]", goes to appendIndex so the path
				// addresses the chosen modifier entry under the operation's XPath.
				String indexedName = ValueUtils.appendIndex(outputName, "[" + modifierIndex + "]");
				path = ValueUtils.normalizePath(xpath + indexedName, true, "/");
				ModifierEntryWriter.setValue(modifierList, path, typeName, formattedValue, valueType, false, false, false);
			}
		}
		
		// A fresh idempotency key is written on every call, then the list's type, MODIFIER_LIST.
		String idempotencyPath = "/json/idempotency_key";
		
		path = ValueUtils.normalizePath(idempotencyPath, true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", ValueUtils.newGuid(), JsonValueType.STRING, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/type", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", "MODIFIER_LIST", JsonValueType.STRING, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/modifier_list_data/selection_type", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", selectionType, JsonValueType.STRING, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/present_at_all_locations", true, "/");
		// present_at_all_locations is read as text but sent as a JSON boolean; the two location id
		// lists go as aggregates and version as a number.
		ModifierEntryWriter.setValue(modifierList, path, "string", presentAtAll, JsonValueType.BOOLEAN, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/present_at_location_ids", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", presentAtIds, JsonValueType.AGGREGATE, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/absent_at_location_ids", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", absentAtIds, JsonValueType.AGGREGATE, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/version", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", version, JsonValueType.NUMBER, false, false, false);
		
		path = ValueUtils.normalizePath("json/object/modifier_list_data/name", true, "/");
		ModifierEntryWriter.setValue(modifierList, path, "string", listName, JsonValueType.STRING, false, false, false);		
		
		// A new modifier gets type MODIFIER and a "#"-prefixed id. With __httptestfile set, a
		// fixed literal id replaces the GUID, so the body is the same on every run.
		if(operation == CrudAction.INSERT)
		{
			path = ValueUtils.normalizePath("json/object/modifier_list_data/modifiers[" + modifierIndex + "]/type", true, "/");
			ModifierEntryWriter.setValue(modifierList, path, "string", "MODIFIER", JsonValueType.STRING, false, false, false);
		
			path = ValueUtils.normalizePath("json/object/modifier_list_data/modifiers[" + modifierIndex + "]/id", true, "/");
			String newModifierId = ValueUtils.isEmpty(requestParams.get("__httptestfile")) ? "#" + ValueUtils.newGuid() : "#2167a5b8-347c-4857-b1f4-5039417caf2e";
			ModifierEntryWriter.setValue(modifierList, path, "string", newModifierId, JsonValueType.STRING, false, false, false);
		}
		// the list is written back under its own id (INSERT as well as UPDATE)
		{
			path = ValueUtils.normalizePath("json/object/id", true, "/");
			ModifierEntryWriter.setValue(modifierList, path, "string", modifierListId, JsonValueType.STRING, false, false, false);
		}
		return ModifierEntryWriter.toJson(modifierList);
	}

	/**
	 * Matches, case-insensitively, a direct child field named id on each modifier. It returns -1
	 * when no modifier, or an empty list, matches, which the caller reports as an unknown Id.
	 */
	private int findModifierIndex(ModifierGroup group, String id)
	{
		Vector modifiers = group.children;
		for(int index = 0; index < modifiers.size(); ++index)
		{
			ModifierGroup modifier = (ModifierGroup)modifiers.get(index);
			Iterator fields = modifier.children.iterator();
			while(fields.hasNext())
			{
				ModifierGroup field = (ModifierGroup)fields.next();
				if(ValueUtils.equalsIgnoreCase(field.name, "id") && ValueUtils.equalsIgnoreCase(field.value, id))
				{
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns toJsonType's result, with NUMBER as the fallback. Each branch maps a known type to
	 * itself, so any result, known or not, comes back unchanged.
	 */
	private int toJsonValueType(String typeName)
	{
		int type = QueryStringBuilder.toJsonType(typeName, JsonValueType.NUMBER);
		if(type == JsonValueType.NUMBER)
		{
			type = JsonValueType.NUMBER;
		}
		else
		{
			if(type == JsonValueType.STRING)
			{
				type = JsonValueType.STRING;
			}
			else
			{
				if(type == JsonValueType.BOOLEAN)
				{
					type = JsonValueType.BOOLEAN;
				}
				else
				{
					if(type == JsonValueType.OBJECT)
					{
						type = JsonValueType.OBJECT;
					}
					else if(type == JsonValueType.AGGREGATE)
					{
						type = JsonValueType.AGGREGATE;
					}
				}
			}
		}
		return type;
	}

	/**
	 * Gives every existing modifier at position i a path under
	 * /json/object/modifier_list_data/modifiers[i].
	 */
	private void assignModifierPaths(ModifierGroup group)
	{
		for(int index = 0; index < group.children.size(); ++index)
		{
			assignPathIndexes(((ModifierGroup)group.children.get(index)).children, index);
		}
	}

	/**
	 * Children are rewritten first, depth first, then the entry itself. Its path segments from
	 * index 3 onward are appended to the modifiers[index] prefix, and the earlier segments are
	 * dropped.
	 */
	private void assignPathIndexes(Vector<ModifierGroup> entries, int index)
	{
		String prefix = "/json/object/modifier_list_data/modifiers[" + index + "]";
		Iterator iterator = entries.iterator();
		while(iterator.hasNext())
		{
			ModifierGroup entry = (ModifierGroup) iterator.next();
			if(entry.children.size() > 0)
			{
				assignPathIndexes(entry.children, index);
			}

			String[] parts = ValueUtils.split(entry.path, "/");
			StringBuilder builder = new StringBuilder(prefix);
			for(int part = 0; part < parts.length; ++part)
			{
				if(part > 2)
				{
					builder.append("/").append(parts[part]);
				}
			}

			entry.path = builder.toString();
		}
	}

	/**
	 * Builds a single-object JSON body from the statement's columns. The root is /json/object/ for
	 * catalog objects (after defaults are written), /json/location/, /json/team_member/,
	 * /json/payment/ for Payments updates, or /json/ otherwise. A column's per-operation XPath
	 * property replaces that root. priceMode 1 adds price_money amount, 2 adds currency_code, and
	 * any other value adds neither.
	 */
	protected String buildBody(int priceMode, String amount, String currencyCode) throws ApiException
	{
		JsonBodyBuilder body = new JsonBodyBuilder();
		String suffix = "";
		String rootPath = "/json/";
		if(!ValueUtils.isEmpty(session.getProperties().get("catalogObjectName")))
		{
			rootPath = "/json/object/";
			suffix = addDefaultFields(body, suffix);
		}
		else if(ValueUtils.equalsIgnoreCase(tableName, "locations"))
		{
			rootPath = "/json/location/";
		}
		else if(ValueUtils.equalsIgnoreCase(tableName, "Teams"))
		{
			rootPath = "/json/team_member/";
		}
		else if(ValueUtils.equalsIgnoreCase(tableName, "Payments") && ValueUtils.equalsIgnoreCase(operation.toString(), "UPDATE"))
		{
			rootPath = "/json/payment/";
		}
		Iterator iterator = statement.getCommand().getColumns().iterator();

		while(iterator.hasNext())
		{
			ColumnValue columnValue = (ColumnValue) iterator.next();
			ColumnDefinition column = columnMap.getColumn(columnValue.getName());
			boolean isAggregate = !ValueUtils.isEmpty(column.getProperty("other:aggregate"));
			String columnName = column.getName();
			String rawValue = columnValue.getExpression().getValue().asString("");
			// Key columns and values read as null are left out of the column loop.
			if(column.isKey() || rawValue == null)
			{
				continue;
			}

			String outputName = columnName;
			String configuredName = column.getProperty("other:OutputName");
			if(!ValueUtils.isEmpty(configuredName))
			{
				outputName = configuredName;
			}

			String typeName;
			typeName = TypeNames.getTypeName(column.getDataType());
			if(!ValueUtils.isEmpty(column.getProperty("other:aggregate")))
			{
				typeName = "aggregate";
				outputName = column.getProperty("other:aggregate");
			}

			// Each later check overrides the earlier ones, giving the order insertName, xpath,
			// OutputName, aggregate, column name; the chosen name is lowercased when the path is
			// built.
			if(!ValueUtils.isEmpty(column.getProperty("other:OutputName")))
			{
				outputName = column.getProperty("other:OutputName");
			}

			if(!ValueUtils.isEmpty(column.getProperty("other:xpath")))
			{
				outputName = column.getProperty("other:xpath");
			}

			if(!ValueUtils.isEmpty(column.getProperty("other:insertName")))
			{
				outputName = column.getProperty("other:insertName");
			}

			int valueType = QueryStringBuilder.toJsonType(typeName, JsonValueType.STRING);
			String formattedValue = QueryStringBuilder.formatValue(rawValue, typeName, "word");
			String xpath = column.getProperty("other:" + operation + "XPath");
			if(ValueUtils.isEmpty(xpath))
			{
				xpath = rootPath + suffix;
			}

			// Teams aggregates may come from a temp table or raw JSON. A CatalogItems Variations
			// column becomes an array of variation objects. A locationid column is written only
			// when the query builder recorded a locationid condition.
			if(isAggregate && ValueUtils.equalsIgnoreCase(tableName, "Teams"))
			{
				addTempValues(xpath + outputName.toLowerCase(), columnValue.getExpression().getValue().asString(""), column, body);
			}
			else if(ValueUtils.equalsIgnoreCase(tableName, "CatalogItems") && ValueUtils.equalsIgnoreCase(columnName, "Variations"))
			{
				addVariationValues(xpath + outputName.toLowerCase(), formattedValue, body);
			}
			else if(ValueUtils.equalsIgnoreCase(columnName, "locationid"))
			{
				if(queryBuilder.getConditions().containsKey("locationid"))
				{
					body.put(xpath + outputName.toLowerCase(), formattedValue, valueType);
				}
			}
			else
			{
				body.put(xpath + outputName.toLowerCase(), formattedValue, valueType);
			}

			// Runs for each written column and puts a fresh key at the same path each time, for
			// Refunds and for tables flagged other:idempotentWrites. A statement with no writable
			// column gets no key.
			if(ValueUtils.equalsIgnoreCase(tableName, "Refunds") || ValueUtils.parseBoolean(tableInfo.getProperty("other:idempotentWrites"), false))
			{
				body.put(rootPath + "idempotency_key", ValueUtils.newGuid(), JsonValueType.STRING);
			}
		}

		// Tables flagged other:sendKeyInBodyForUpdates also carry the WHERE Id value, at the Id
		// column's updateXPath joined with its OutputName.
		if(operation == CrudAction.UPDATE && ValueUtils.parseBoolean(tableInfo.getProperty("other:sendKeyInBodyForUpdates"), false))
		{
			String keyValue = QueryStringBuilder.getFilterValue(statement.getCommand().getWhere(), "Id");
			ColumnDefinition keyColumn = columnMap.getColumn("Id");
			String keyPath = keyColumn.getProperty("other:updateXPath") + keyColumn.getProperty("other:OutputName");
			body.put(keyPath, keyValue, JsonValueType.STRING);
		}

		if(priceMode == 1)
		{
			body.put("/json/price_money/amount", amount, JsonValueType.NUMBER);
		}

		if(priceMode == 2)
		{
			body.put("/json/price_money/currency_code", currencyCode, JsonValueType.STRING);
		}
		return body.toString();
	}

	/**
	 * A value ending in #TEMP names a temp table. Each of its rows becomes basePath[rowIndex] with
	 * the row's fields, the current itemId, type ITEM_VARIATION and, on INSERT, a new "#" id. Any
	 * other value is inserted as raw JSON at basePath.
	 */
	private void addVariationValues(String basePath, String value, JsonBodyBuilder body) throws ApiException
	{
		try
		{
			if(ValueUtils.endsWith(value, "#TEMP", true))
			{
				String tempTable = ValueUtils.replace(value, "#TEMP", "");
				// Columns are resolved against the table named without the #TEMP suffix, while the
				// rows are fetched with the full value.
				FieldCatalog columns = QueryStringBuilder.loadColumns(session, tempTable);
				ValueMap[] rows = RowFetcher.fetchTempRows(connection.getMetadataProvider(), value, null, null, false, true);
				for(int rowIndex = 0; rowIndex < rows.length; ++rowIndex)
				{
					ValueMap row = rows[rowIndex];
					String[] keys = row.getKeys();
					for(int keyIndex = 0; keyIndex < keys.length; ++keyIndex)
					{
						String outputName = keys[keyIndex];
						ColumnDefinition column = columns.getColumn(outputName);
						String configuredName = column.getProperty("other:OutputName");
						if(!ValueUtils.isEmpty(configuredName))
						{
							outputName = column.getProperty("other:OutputName");
						}

						String fieldName;
						String typeName = TypeNames.getTypeName(column.getDataType());
						boolean notAggregate = ValueUtils.isEmpty(column.getProperty("other:aggregate"));
						fieldName = outputName;
						if(!notAggregate)
						{
							typeName = "aggregate";
							fieldName = column.getProperty("other:aggregate");
						}

						// Aggregate columns are written under their aggregate name instead of the
						// output name.
						int valueType = QueryStringBuilder.toJsonType(typeName, JsonValueType.NUMBER);
						body.put(basePath + "[" + rowIndex + "]/" + fieldName, row.get(keys[keyIndex]), valueType);
					}

					body.put(basePath + "[" + rowIndex + "]/item_variation_data/item_id", itemId, JsonValueType.STRING);
					body.put(basePath + "[" + rowIndex + "]/type", "ITEM_VARIATION", JsonValueType.STRING);
					if(operation == CrudAction.INSERT)
					{
						String variationId = "#" + ValueUtils.newGuid();
						body.put(basePath + "[" + rowIndex + "]/id", variationId, JsonValueType.STRING);
					}
				}
			}
			else
			{
				body.put(basePath, value, JsonValueType.RAW);
			}
		}
		catch(Exception ex)
		{
			throw ExceptionFactory.wrap(ex);
		}
		
	}

	/**
	 * Writes the fields every catalog object body needs and returns suffix unchanged. On UPDATE,
	 * each column with a WHERE value is copied into /json/object/, aggregate columns under their
	 * aggregate name, and the id value becomes itemId. On INSERT a new "#" id is generated and
	 * kept as itemId only for ITEM objects. Both operations add an idempotency key and the object
	 * type.
	 */
	private String addDefaultFields(JsonBodyBuilder body, String suffix) throws ApiException
	{
		if(operation == CrudAction.UPDATE)
		{
			ParsedStatement currentStatement = (ParsedStatement) session.get("query");
			for(ColumnDefinition column : columnMap.getColumns()) {
				String filterValue = QueryStringBuilder.getFilterValue(
				currentStatement.getUpdateCommand().getWhere(), column.getName());
				if(!ValueUtils.isEmpty(filterValue))
				{
					if(!ValueUtils.isEmpty(column.getProperty("other:aggregate")))
					{
						body.put("/json/object/" + column.getProperty("other:aggregate"), filterValue,
								JsonValueType.AGGREGATE);
					}
					else
					{
						String typeName = TypeNames.getTypeName(column.getDataType());
						int valueType = QueryStringBuilder.toJsonType(typeName,
								JsonValueType.STRING);
						body.put("/json/object/" + column.getProperty("other:OutputName"), filterValue,
								valueType);
					}

					if(ValueUtils.equalsIgnoreCase(column.getName(), "id"))
					{
						itemId = filterValue;
					}

				}
			}

		}
		else if(operation == CrudAction.INSERT)
		{
			// With __httptestfile set, fixed literal ids and keys replace the GUIDs, so the body
			// is the same on every run.
			String newId = ValueUtils.isEmpty(requestParams.get("__httptestfile"))
					? "#" + ValueUtils.newGuid() : "#bcc6c439-7e80-4c9a-b952-e1ca3e9ff7da";
			if(ValueUtils.equalsIgnoreCase(session.getProperties().get("catalogObjectName"),
					"ITEM"))
			{
				itemId = newId;
			}

			body.put("/json/object/id", newId, JsonValueType.STRING);
		}

		String idempotencyKey = ValueUtils.isEmpty(requestParams.get("__httptestfile"))
				? ValueUtils.newGuid() : "2167a5b8-347c-4857-b1f4-5039417caf2e";
		body.put("/json/idempotency_key", idempotencyKey, JsonValueType.STRING);
		body.put("/json/object/type", session.getProperties().get("catalogObjectName"), JsonValueType.STRING);
		return suffix;
	}

	/**
	 * Fills an aggregate from a temp table or a literal. A temp value must end in #TEMP
	 * (case-insensitive), with its first occurrence at the end; e.g. "Skills#TEMP" reads table
	 * Skills, and each row becomes path[rowIndex] with fields named by OutputName. A literal must
	 * start with <, [ or {, and is set raw; any other value is a validation error.
	 */
	private void addTempValues(String path, String value, ColumnDefinition column, JsonBodyBuilder body) throws ApiException
	{
		boolean isTempTable = false;
		boolean isStructured = false;
		if(value.toUpperCase().indexOf("#TEMP") > -1 && value.toUpperCase().indexOf("#TEMP") == value.length() - 5)
		{
			isTempTable = true;
		}

		// value starts with '<', '[' or '{'
		if(value.indexOf(60) == 0 || value.indexOf(91) == 0 || value.indexOf(123) == 0)
		{
			isStructured = true;
		}

		tempMetadataProvider = connection.getMetadataProvider();
		String childTable = "";
		// The child table comes from the statement's table: Items gives ItemVariations,
		// ModifierLists gives ModifierOptions, and any other table leaves it empty.
		if(ValueUtils.equalsIgnoreCase(statement.getCommand().getTableName(), "Items"))
		{
			childTable = "ItemVariations";
		}
		else if(ValueUtils.equalsIgnoreCase(statement.getCommand().getTableName(), "ModifierLists"))
		{
			childTable = "ModifierOptions";
		}

		if(isTempTable)
		{
			String sourceTable = value.substring(0, value.toUpperCase().indexOf("#TEMP"));
			FieldCatalog tempColumns = QueryStringBuilder.loadColumns(connection, sourceTable);
			ValueMap[] rows;
			
			try
			{
				rows = RowFetcher.fetchTempRows(tempMetadataProvider, value, column.getName(), childTable, true, true);
			}
			catch(Exception ex)
			{
				throw ExceptionFactory.wrap(ex);
			}

			// A null fetch result adds nothing to the body.
			if(rows != null)
			{
				for(int rowIndex = 0; rowIndex < rows.length; ++rowIndex)
				{
					String[] keys = rows[rowIndex].getKeys();

					for(int keyIndex = 0; keyIndex < keys.length; ++keyIndex)
					{
						String key = keys[keyIndex];
						ColumnDefinition tempColumn = tempColumns.getColumn(key);
						int valueType = QueryStringBuilder.toJsonType(tempColumn.getDataType(), JsonValueType.STRING);
						body.put(path + "[" + rowIndex + "]/" + tempColumn.getProperty("other:OutputName"), rows[rowIndex].get(key), valueType);
					}
				}
			}
		}
		else
		{
			if(!isStructured)
			{
				throw ApiErrors.createValidationError(393220, "The value inserted for Aggregate is not valid");
			}

			body.setRaw(path, value);
		}
		
	}

	/**
	 * Adds one row's conditions to a bulk body. Non-key columns are written, and keys are written
	 * too when an UPDATE table sets other:sendKeyInBodyForUpdates. On insert, each field goes to
	 * Xpath + rowKey + "/" + name, so each row is its own object keyed by a new GUID, or under
	 * __httptestfile by the fixed prefix plus rowIndex (e.g. prefix + "0"). On update, fields are
	 * grouped under Xpath + the row's id value.
	 */
	private void addObjectFields(JsonBodyBuilder body, ArrayList<FilterCondition> conditions, int rowIndex) throws ApiException
	{
		String rootPath = "/json/";
		String rowKey = "";
		if(ValueUtils.isEmpty(requestParams.get("__httptestfile")))
		{
			rowKey = ValueUtils.newGuid();
		}
		else
		{
			String keyPrefix = "bcc6c439-7e80-4c9a-b952-e1ca3e9ff7da";
			rowKey = keyPrefix + rowIndex;
		}
		
		Iterator<FilterCondition> iterator = conditions.iterator();

		// The outer loop runs once: the inner loop drains all conditions and then the method
		// returns.
		while(true)
		{
			while(iterator.hasNext())
			{
				FilterCondition condition = iterator.next();
				boolean isKey = condition.column.isKey();
				ColumnDefinition column = condition.getColumn();
				String outputName = column.getProperty("other:OutputName");
				if(!isKey || operation == CrudAction.UPDATE &&
						ValueUtils.parseBoolean(tableInfo.getProperty("other:sendKeyInBodyForUpdates"), false))
				{
					if(ValueUtils.isEmpty(outputName))
					{
						// Without an OutputName, the lowercased column name is used.
						outputName = condition.column.getName().toLowerCase();
					}

					String typeName = TypeNames.getTypeName(column.getDataType());
					if(!ValueUtils.isEmpty(column.getProperty("other:aggregate")))
					{
						typeName = "aggregate";
					}

					int valueType = QueryStringBuilder.toJsonType(typeName, JsonValueType.STRING);
					String conditionValue = condition.getValue();
					String xpath = requestParams.get("Xpath");
					if(ValueUtils.equalsIgnoreCase(statement.getAction().toString(),
							"Update"))
					{
						String idPath = null;

						// The last condition named id (after normalizeName, compared
						// case-insensitively) decides idPath.
						for(int i = 0; i < conditions.size(); ++i)
						{
							FilterCondition other = conditions.get(i);
							String conditionName = ValueUtils.normalizeName(other.getColumn().getName());
							String otherValue = conditions.get(i).getValue();
							if(ValueUtils.equalsIgnoreCase(conditionName, "id"))
							{
								idPath = xpath + otherValue;
							}
						}

						int position = conditions.indexOf(condition);
						int count = conditions.size();
						// Fields whose name does not end in "id" go under
						// idPath/<bulkUpdateRequestKey>/name. A field ending in "id" is written
						// only for Vendors, as vendor_id, the nested id and a new idempotency key;
						// other tables skip it.
						if(!outputName.endsWith("id"))
						{
							body.put(idPath + "/" + tableInfo.getProperty("other:bulkUpdateRequestKey") + "/" + outputName, conditionValue, valueType);
						}
						else if(ValueUtils.equalsIgnoreCase(tableName, "Vendors"))
						{
							body.put(idPath + "/vendor_id", conditionValue, valueType);
							body.put(idPath + "/" + tableInfo.getProperty("other:bulkUpdateRequestKey") + "/id", conditionValue, valueType);
							String idempotencyKey = ValueUtils.newGuid();
							body.put(idPath + "/idempotency_key", idempotencyKey, JsonValueType.STRING);
						}

						// Counting at the last condition makes bulkUpdateCount grow by one per
						// row.
						if(position == count - 1)
						{
							bulkUpdateCount++;
						}
					}
					else
					{
						body.put(xpath + rowKey + "/" + outputName, conditionValue, valueType);
					}
				}
			}

			return;
		}
	}

	/**
	 * Turns the RowSet's current row into one condition per column, skipping null values unless
	 * includeNulls is true; columns are resolved in columnMap.
	 */
	private ArrayList<FilterCondition> readRows(RowSet rows, BatchOptions options, boolean includeNulls) throws ApiException
	{
		ArrayList conditions = new ArrayList();
		String[] columnNames = rows.getColumnNames();

		for(int i = 0; i < columnNames.length; ++i)
		{
			String columnName = columnNames[i];
			String value = rows.getValue(rows.indexOf(columnName));
			if(value != null || includeNulls)
			{
				FilterCondition condition = new FilterCondition();
				condition.value = value;
				condition.setColumn(columnMap.getColumn(columnName));
				conditions.add(condition);
			}
		}

		return conditions;
	}

	/**
	 * Reads all remaining rows and starts a new body every batchSize rows: with batchSize 2 and 5
	 * rows, the bodies hold rows 1-2, 3-4 and 5. With batchSize 0, all rows go into one body. A
	 * body that serializes to an empty string is not added, so no rows yields an empty list.
	 */
	protected ArrayList<String> buildBatches(RowSet rows, BatchOptions options, boolean includeNulls) throws ApiException
	{
		JsonBodyBuilder body = new JsonBodyBuilder();
		ArrayList batches = new ArrayList();
		String json = "";
		int rowIndex = 0;
		for(int count = 0; rows.next(); ++count)
		{
			addObjectFields(body, readRows(rows, options, includeNulls), rowIndex++);
			if(batchSize > 0 && (count + 1) % batchSize == 0)
			{
				json = body.toString();
				batches.add(json);
				body.clear();
				// rowIndex restarts for each body, so the fixed test keys begin again at 0 in
				// every batch.
				rowIndex = 0;
			}
		}

		if(!"".equals(body.toString()))
		{
			json = body.toString();
			batches.add(json);
			body.clear();
		}
		return batches;
	}

	/**
	 * Sets as output the first generated column whose OutputName key has a non-empty value in the
	 * response; at most one column is set.
	 */
	protected void applyReturnedId(ValueMap response) throws ApiException
	{
		ColumnDefinition[] columns = columnMap.getColumns();
		int length = columns.length;

		for(int i = 0; i < length; ++i)
		{
			ColumnDefinition column = columns[i];
			if(column.isGenerated() && !ValueUtils.isEmpty(response.get(column.getProperty("other:OutputName"))))
			{
				session.setOutputValue(column.getName(), response.get(column.getProperty("other:OutputName")));
				break;
			}
		}
	}

	/**
	 * Registers each column's other:aggregate path and name in requestParams under the
	 * aggregatexpaths# and aggregatenames# keys, using the given prefix.
	 */
	protected void addAggregates(String prefix) throws ApiException
	{
		ColumnDefinition[] columns = columnMap.getColumns();
		int length = columns.length;

		for(int i = 0; i < length; ++i)
		{
			ColumnDefinition column = columns[i];
			QueryStringBuilder.addAggregatePaths(column, requestParams, "other:aggregate", "aggregatexpaths#", "aggregatenames#", prefix);
		}
	}

	/**
	 * Request callback that runs one request with the connection's OAuth access token.
	 * runValidation runs an OAuthValidator with this object and rethrows the last collected error,
	 * wrapped. execute copies oauthaccesstoken into params as token and hands the request to the
	 * session. getResults returns null.
	 */
	public class AuthorizedRequest implements RequestCallback
	{
		private final Session session;
		private final RequestExecutor requestInfo;
		private final ValueMap params;
		private final RowListener callback;
		private final Database database;

		public AuthorizedRequest(Session session, RequestExecutor requestInfo, ValueMap params, RowListener callback) throws ApiException
		{
			this.session = session;
			this.requestInfo = requestInfo;
			this.params = params;
			this.callback = callback;
			// The session's connection is cast to Database here, unlike the DbConnection cast in
			// the outer class.
			database = (Database) session.get("connection");
		}
		public void runValidation()
				throws ApiException
				{
			try
			{
				OAuthValidator validator = new OAuthValidator(database, this);
				validator.run();
				List errors = validator.getErrors();
				if(errors.size() > 0)
				{
					// Only the last collected error is thrown; earlier ones are dropped.
					throw (ApiException)errors.get(errors.size() - 1);
				}
			}
			catch(Exception ex)
			{
				throw ExceptionFactory.wrap(ex);
			}
				}
		@Override
		public void execute() throws ApiException
		{
			// The token is read on each call rather than at construction, so a value stored on the
			// connection after construction is picked up.
			params.put("token", database.getProperty("oauthaccesstoken"));
			session.execute(requestInfo, params, callback);
		}
		@Override
		public List<ValueMap> getResults() throws Exception
		{
			return null;
		}
	}
}
