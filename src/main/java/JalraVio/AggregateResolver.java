package JalraVio;

// Resolves an aggregate against the select items: one that an item already computes
// becomes a lookup of that item.
public class AggregateResolver
{
    public static Expression resolve(Expression expression, NodeList<Expression> selectItems)
    {
        for (Expression item : selectItems)
        {
            if (item == expression)
            {
                break;
            }
            if (ValueUtils.equalsIgnoreCase(item.toString(), expression.toString()))
            {
                return new LookupExpression(item instanceof LookupExpression
                        ? (LookupTarget) ((LookupExpression) item).getTarget() : (LookupTarget) item);
            }
        }
        return expression;
    }
}
