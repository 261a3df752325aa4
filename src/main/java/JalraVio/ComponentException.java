package JalraVio;

/**
 * Unchecked failure of a component, with a message or wrapping its cause.
 */
public class ComponentException extends RuntimeException {
    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(Throwable cause) {
        super(cause);
    }
}
