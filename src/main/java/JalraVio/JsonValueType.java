package JalraVio;

/**
 * How JsonBodyBuilder writes a value: as text, number, boolean, or as the JSON the value holds.
 */
public final class JsonValueType {
    public static final int AGGREGATE = -1;
    public static final int RAW = 1;
    public static final int STRING = 2;
    public static final int NUMBER = 3;
    public static final int BOOLEAN = 4;
    public static final int OBJECT = 5;
    public static final int ARRAY = 6;

    private JsonValueType() {}
}
