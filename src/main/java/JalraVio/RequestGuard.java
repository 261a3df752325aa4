package JalraVio;

/**
 * The context an operation runs in once guarded: an operation run outside it has the
 * session run it again inside one.
 */
public class RequestGuard
{
	private final ExecutableOperation operation;
	private final boolean active;

	public RequestGuard(ExecutableOperation operation, boolean active)
	{
		this.operation = operation;
		this.active = active;
	}

	public static boolean isActive(Object context)
	{
		// False for null, for any other type, and for a guard built inactive.
		return context instanceof RequestGuard && ((RequestGuard) context).active;
	}

	public void run(Session session) throws ApiException
	{
		// Runs the operation directly without checking active.
		operation.execute(session);
	}
}
