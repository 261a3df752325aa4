package JalraVio;

/**
 * A literal of a query: its type and its text.
 */
public class TypedLiteral {
    public final LiteralType type;
    public final String value;

    public TypedLiteral(LiteralType type, String value) {
        this.type = type;
        this.value = value;
    }

    public LiteralType getType() {
        return type;
    }

    /** The text, or defaultValue when the literal is NULL. */
    public String asString(String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
