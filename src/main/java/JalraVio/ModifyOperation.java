package JalraVio;

/**
 * An operation whose run is called process: the session runs it through execute.
 */
public interface ModifyOperation extends ExecutableOperation
{
	void process(Session request) throws ApiException;

	String applyBatchSize();

	default void execute(Session request) throws ApiException
	{
		process(request);
	}

	default String getIdentifier()
	{
		return null;
	}
}
