package JalraVio;

/**
 * Unchecked error of an As2Sender, wrapping the error of its sender.
 */
public class SenderException extends RuntimeException {
	public SenderException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
