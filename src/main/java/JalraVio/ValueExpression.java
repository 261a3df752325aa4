package JalraVio;

/**
 * A literal value in a statement.
 */
public class ValueExpression extends SyntaxNode {
    private final TypedLiteral value;

    public ValueExpression(TypedLiteral value) {
        this.value = value;
    }

    public TypedLiteral getValue() {
        return value;
    }

    /** The value as SQL text. */
    @Override
    public String toString() {
        return value.type == LiteralType.STRING ? UrlParser.quote(value.value) : String.valueOf(value.value).toUpperCase();
    }
}
