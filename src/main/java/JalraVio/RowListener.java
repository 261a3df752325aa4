package JalraVio;

/**
 * Receives the rows of a request (also called RowHandler, ResponseCallback, ResultCallback). A session calls
 * rowCompleted with the context whose current row is done; an implementer overrides the one form it takes.
 */
public interface RowListener
{
	default void rowCompleted(Session context) throws ApiException
	{
		processResponse(context.getCurrentRow());
	}

	default void processResponse(ValueMap row) throws ApiException
	{
		onRow(row);
	}

	default void onRow(ValueMap row) throws ApiException
	{
	}
}
