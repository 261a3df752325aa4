package JalraVio;

/**
 * Runs one request of a session with the request's values (its url, requesttype, postdata, ...).
 */
public interface RequestExecutor
{
	void execute(Session request) throws ApiException;
}
