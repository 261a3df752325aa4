package JalraVio;

/**
 * Unchecked error of a StreamWrapper, wrapping the error of its client.
 */
public class WrappedException extends RuntimeException
{
    public WrappedException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
