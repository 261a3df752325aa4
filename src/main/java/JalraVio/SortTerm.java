package JalraVio;

/**
 * An ORDER BY term of a statement: its expression, direction, null ordering and collation.
 */
public class SortTerm {
    private final Expression expression;
    private final String direction;
    private final String nullOrdering;
    private final String collation;

    public SortTerm(Expression expression, String direction, String nullOrdering, String collation) {
        this.expression = expression;
        this.direction = direction;
        this.nullOrdering = nullOrdering;
        this.collation = collation;
    }

    public Expression getExpression() {
        return expression;
    }

    public String getDirection() {
        return direction;
    }

    public String getNullOrdering() {
        return nullOrdering;
    }

    public String getCollation() {
        return collation;
    }

    /** The name of the column sorted by. */
    public String getColumnName() {
        return expression.getName();
    }
}
