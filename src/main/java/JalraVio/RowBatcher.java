package JalraVio;

/**
 * The batch options of a bulk INSERT or UPDATE, which SquareQuery.buildBatches takes beside its rows (the rows,
 * statement and connection given are read by nothing).
 */
public class RowBatcher implements BatchOptions
{
	public RowBatcher(RowSet rows, ParsedStatement statement, DbConnection connection)
	{
	}
}
