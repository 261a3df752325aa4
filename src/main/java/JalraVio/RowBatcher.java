package JalraVio;

/**
 * The rows of a bulk INSERT or UPDATE (its SELECT's rows from a #TEMP table), with the statement they are
 * for and its connection, as SquareQuery.buildBatches reads them into batches of BatchSize rows.
 */
public class RowBatcher implements BatchOptions
{
	private final RowSet rows;
	private final ParsedStatement statement;
	private final DbConnection connection;

	public RowBatcher(RowSet rows, ParsedStatement statement, DbConnection connection)
	{
		this.rows = rows;
		this.statement = statement;
		this.connection = connection;
	}
}
