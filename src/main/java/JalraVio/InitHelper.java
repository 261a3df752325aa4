package JalraVio;

import java.util.Map;

/**
 * Gives a run's request values what the connection and the statement's table hold: the OAuth token, and the
 * table's attributes under their names without "other:" (xpath, XPathSingle, catalogObjectName, ...), which
 * also join the session's properties.
 */
public class InitHelper
{
	public void apply(Session session, DbConnection connection, ValueMap requestParams) throws ApiException
	{
		requestParams.put("token", connection.getProperty("OAuthAccessToken"));
		ParsedStatement statement = (ParsedStatement) session.get("query");
		if(statement == null || statement.isEmpty())
		{
			return;
		}
		TableInfo table = QueryStringBuilder.loadTableInfo(connection, statement.getCommand().getTableName(), false);
		for(Map.Entry<String, String> attribute : table.getProperties().entrySet())
		{
			String name = attribute.getKey().substring("other:".length());
			if(name.startsWith("SubRepeatElement") && statement.getAction() != CrudAction.SELECT)
			{
				// a SELECT's rows split at the sub-repeat element; a write reads its answer whole
				continue;
			}
			session.getProperties().put(name, attribute.getValue());
			requestParams.put(name, attribute.getValue());
		}
	}
}
