package JalraVio;

/**
 * Gives an int value.
 */
abstract class ValueSource {
    public abstract int intValue() throws Exception;
}
