package JalraVio;

/**
 * A column a statement names, with the value given to it (null in a SELECT list).
 */
public class ColumnValue {
    private final String name;
    private final ValueExpression expression;

    public ColumnValue(String name, ValueExpression expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public ValueExpression getExpression() {
        return expression;
    }

    public ValueExpression getValue() {
        return getExpression();
    }
}
