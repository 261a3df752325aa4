/*
 * A literal value in a query; it has no name.
 */
package JalraVio;

// A constant value in a query.
public class ConstantExpression extends Expression
{
    private final Object value;

    public ConstantExpression(Object value)
    {
        super(null);
        this.value = value;
    }

    @Override
    public String toString()
    {
        // Uses String.valueOf, so a null value prints as null.
        return String.valueOf(value);
    }
}
