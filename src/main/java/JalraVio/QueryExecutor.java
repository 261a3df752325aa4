package JalraVio;

/**
 * The questions a query engine asks about one table of a connection before it runs a SELECT: which column
 * filters the API takes (getFilterSupport), which ORDER BY (supportsOrderBy), whether a LIMIT (supportsLimit).
 * A subclass answers them; open binds it to the table.
 */
public abstract class QueryExecutor
{
	/** How far the engine may leave a column's filter to the API (setFilterLevel is told it; nothing reads it). */
	public enum FilterLevel { Partial }

	/** How the engine compares text when it sorts. */
	public enum CaseSensitivity { Insensitive }

	/** A filter the API takes on a column: any value (Ultimate), or IN lists up to a maximum (RestrictedIn). */
	public static class FilterSupport
	{
		public enum Mode { Ultimate, RestrictedIn }

		public final Mode mode;
		public final int maximum;

		public FilterSupport(Mode mode, int maximum)
		{
			this.mode = mode;
			this.maximum = maximum;
		}
	}

	protected BaseRequest request;
	protected DbConnection connectionProperties;
	protected FieldCatalog schema;
	protected TableInfo settings;

	/** Binds the questions to a table of the connection (its schema and attributes), then initializes. */
	public void open(DbConnection connection, String tableName) throws ApiException
	{
		connectionProperties = connection;
		schema = QueryStringBuilder.loadColumns(connection, tableName);
		settings = QueryStringBuilder.loadTableInfo(connection, tableName, true);
		initialize();
	}

	public abstract void initialize() throws ApiException;

	protected abstract Object getFilterSupport(ParsedStatement statement, TableReference table, String columnName) throws ApiException;

	protected abstract boolean supportsOrderBy(SortTerm term, CaseSensitivity caseSensitivity);

	protected abstract boolean supportsLimit(PagedRequest query);

	protected void setFilterLevel(FilterLevel filterLevel)
	{
	}
}
