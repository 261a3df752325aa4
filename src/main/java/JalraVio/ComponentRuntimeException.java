package JalraVio;

/**
 * Unchecked error of a component wrapper, wrapping the error of its component.
 */
public class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException( Throwable cause ) {
        super(cause.getMessage(), cause);
    }
}
