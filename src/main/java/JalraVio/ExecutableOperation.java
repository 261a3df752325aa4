package JalraVio;

/**
 * A statement's operation that a session runs (INSERT, UPDATE).
 */
public interface ExecutableOperation
{
	void execute(Session request) throws ApiException;

	String getIdentifier();
}
