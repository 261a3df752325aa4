package JalraVio;

/**
 * Error of the stream client.
 */
public class StreamException extends RuntimeException
{
    public StreamException(String message)
    {
        super(message);
    }
}
