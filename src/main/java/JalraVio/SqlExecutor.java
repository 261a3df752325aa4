package JalraVio;

/**
 * Runs SQL text on a connection: a SELECT on a Square table through PaymentsRequest (every table's SELECT),
 * page after page while the rows give a next cursor; INSERT and UPDATE through ObjectInsertOperation and
 * RestUpdateRequest; INSERT into and SELECT from a #TEMP table locally.
 */
public class SqlExecutor
{
	public static ValueMap[] executeQuery(String sql, DbConnection connection) throws ApiException
	{
		ParsedStatement statement = UrlParser.parse(sql).toQuery();
		Endpoint command = statement.getCommand();
		if(command.getTableName().toUpperCase().endsWith("#TEMP"))
		{
			return connection.getMetadataProvider().execute(statement);
		}
		Session session = new Session(connection, statement);
		if(command.getAction() == CrudAction.INSERT || command.getAction() == CrudAction.UPDATE)
		{
			ExecutableOperation operation = command.getAction() == CrudAction.INSERT ? new ObjectInsertOperation() : new RestUpdateRequest();
			operation.execute(session);
			return session.getRows();
		}
		if(command.getAction() != CrudAction.SELECT)
		{
			throw ApiErrors.create(327682, "'{0}' statement is not supported.", command.getAction());
		}
		PageProvider pages = (PageProvider) session.get("PageProvider");
		String cursor;
		do
		{
			new PaymentsRequest().buildRequest(session);
			cursor = pages.takeNextCursor();
			session.getProperties().put("rows@next", cursor);
		}
		while(!ValueUtils.isEmpty(cursor) && !session.isComplete());
		return session.getRows();
	}
}
