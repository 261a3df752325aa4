/*
 * Represents an aggregate call such as COUNT(Id) in a query, which reports itself as aggregate and
 * can be the target of a lookup.
 */
package JalraVio;

// An aggregate function over an argument, e.g. COUNT(Id); its name is its alias (or null).
public class AggregateExpression extends Expression implements LookupTarget
{
    private final String functionName;
    private final Expression argument;

    public AggregateExpression(String functionName, String name, Expression argument)
    {
        super(name);
        this.functionName = functionName;
        this.argument = argument;
    }

    public String getFunctionName()
    {
        return functionName;
    }

    public Expression getArgument()
    {
        return argument;
    }

    @Override
    public boolean isAggregate()
    {
        return true;
    }

    @Override
    public String toString()
    {
        // A null argument prints as *, giving COUNT(*); AggregateResolver matches select items
        // against this text, ignoring case.
        return functionName.toUpperCase() + "(" + (argument == null ? "*" : argument) + ")";
    }
}
