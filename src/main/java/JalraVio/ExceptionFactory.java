package JalraVio;

/**
 * Makes the connector's exceptions from error details, and wraps other throwables as ApiException
 * (also called ExceptionMapper).
 */
public class ExceptionFactory
{
	public static ApiException create(ErrorInfo info)
	{
		return new ApiException(info.code, info.message, null);
	}

	/** The throwable itself when it is an ApiException, else an ApiException with its message around it. */
	public static ApiException wrap(Throwable ex)
	{
		return ex instanceof ApiException ? (ApiException) ex : new ApiException(0, ValueUtils.getMessage(ex), ex);
	}
}
