package JalraVio;

// Reads the value of its target (an item of the select list) instead of computing it.
public class LookupExpression extends Expression
{
    private final Expression target;

    public LookupExpression(LookupTarget target)
    {
        super(((Expression) target).getName());
        this.target = (Expression) target;
    }

    public Expression getTarget()
    {
        return target;
    }

    @Override
    public boolean isAggregate()
    {
        return target.isAggregate();
    }

    @Override
    public String toString()
    {
        return target.toString();
    }
}
