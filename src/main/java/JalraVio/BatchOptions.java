package JalraVio;

/**
 * How the rows of a bulk INSERT or UPDATE are read into batches (RowBatcher, BulkRowMapper).
 */
public interface BatchOptions
{
}
