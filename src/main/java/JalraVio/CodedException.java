package JalraVio;

/**
 * A checked exception given a numeric error code (nothing reads it).
 */
public class CodedException extends Exception {
    /**
     * The code is dropped here; only the message reaches Exception.
     */
    public CodedException(int code, String message) {
        super(message);
    }
}
