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
}
