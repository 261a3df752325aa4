package JalraVio;

/**
 * A checked exception carrying a numeric error code.
 */
public class CodedException extends Exception {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
