package JalraVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// A #TEMP table is matched by name suffix, ignoring case. It is served locally and never
		// reaches the API.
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
		// Taken before paging, since every page's next cursor is read from it.
		PageProvider pages = (PageProvider) session.get("PageProvider");
		// PagedListQuery answers what the API does with the ORDER BY (one term at most) and the LIMIT; the rest
		// the connector does: it sorts every row (all columns read), then cuts, as it cuts a LIMIT the API can't take
		PagedRequest select = (PagedRequest) command;
		PagedListQuery table = new PagedListQuery();
		table.open(connection, select.getTableName());
		List<SortTerm> orderBy = select.getOrderBy();
		ColumnList columns = select.getColumns();
		int limit = select.getLimit();
		// Only the first term can go to the API. If it is unsupported, nothing is sent and
		// everything is sorted locally.
		select.orderBy = orderBy.isEmpty() || !table.supportsOrderBy(orderBy.get(0), QueryExecutor.CaseSensitivity.Insensitive) ? new ArrayList<SortTerm>() : orderBy.subList(0, 1);
		// True when any ORDER BY term was left out of the request.
		boolean sort = select.orderBy.size() < orderBy.size();
		if(sort || !table.supportsLimit(select))
		{
			// The cut must follow the local sort, so the request goes without a limit. The local
			// variable still holds it for the final cut.
			select.limit = -1;
		}
		if(sort)
		{
			// An empty column list reads all columns, so every sort column is present. The select
			// list is applied after sorting.
			select.columns = new ColumnList();
		}
		String cursor;
		do
		{
			new PaymentsRequest().buildRequest(session);
			cursor = pages.takeNextCursor();
			// Stored so the next request resumes from this page.
			session.getProperties().put("rows@next", cursor);
		}
		while(!ValueUtils.isEmpty(cursor) && (sort || limit < 0 || session.getRows().length < limit));
		List<ValueMap> rows = new ArrayList<ValueMap>(Arrays.asList(session.getRows()));
		if(sort)
		{
			rows.sort((a, b) -> compare(a, b, orderBy));
		}
		// A limit of -1 keeps every row; a limit of 10 over 4 rows keeps 4.
		rows = rows.subList(0, limit < 0 ? rows.size() : Math.min(limit, rows.size()));
		// The projection runs only after a local sort. Names take the schema's spelling of each
		// column.
		for(int i = 0; sort && !columns.isEmpty() && i < rows.size(); i++)
		{
			ValueMap row = new ValueMap();
			for(ColumnValue column : columns)
			{
				row.put(table.schema.getColumn(column.getName()).getName(), rows.get(i).get(column.getName()));
			}
			rows.set(i, row);
		}
		return rows.toArray(new ValueMap[0]);
	}

	/** Orders two rows by the ORDER BY terms: NULL first (or where the term's NULLS FIRST/LAST puts it), then as the WHERE compares them (numbers, instants, text). */
	private static int compare(ValueMap a, ValueMap b, List<SortTerm> orderBy)
	{
		for(SortTerm term : orderBy)
		{
			String x = a.get(term.getColumnName());
			String y = b.get(term.getColumnName());
			// Boolean.compare(false, true) is -1, so a null sorts before a value. Two nulls give 0
			// and the next term decides.
			int order = x == null || y == null ? Boolean.compare(x != null, y != null) : Session.compare(x, y);
			if(order != 0 && (x == null || y == null) && term.getNullOrdering() != null)
			{
				// Any NULLS ordering settles a null pair by itself, so DESC never flips where it
				// puts nulls.
				return term.getNullOrdering().toUpperCase().endsWith("LAST") ? -order : order;
			}
			if(order != 0)
			{
				// Reverses non-null comparisons for DESC; a missing or any other direction counts
				// as ASC.
				return ValueUtils.sortOrder(term, false).equals("DESC") ? -order : order;
			}
		}
		return 0;
	}
}
