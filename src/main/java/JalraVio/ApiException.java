package JalraVio;

/**
 * An error of the connector, with its error code (0 when it has none).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException() {
        this(0, null, null);
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
