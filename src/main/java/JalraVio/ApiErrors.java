package JalraVio;

/**
 * Makes the connector's errors: a code and a message whose {0}, {1}, ... are replaced by the arguments.
 */
public class ApiErrors {
    public static ApiException create(int code, String message, Object... args) {
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return new ApiException(code, message, null);
    }

    /** A write that needs a location got none (neither the LocationId column nor the LocationId setting). */
    public static ApiException locationRequired() {
        return create(393220, "A value for LocationId is required for this operation.");
    }

    public static ApiException createValidationError(int code, String message, Object... args) {
        return create(code, message, args);
    }

    /** An error with the given message around its cause, keeping the cause's code. */
    public static ApiException wrap(String message, Throwable cause) {
        return new ApiException(cause instanceof ApiException ? ((ApiException) cause).getCode() : 0, message, cause);
    }
}
