package JalraVio;

/**
 * Runs a SELECT: builds and sends its requests, and emits its rows to the session.
 */
public interface QueryProcessor
{
	void buildRequest(Session context) throws ApiException;

	String applyBatchSize();
}
