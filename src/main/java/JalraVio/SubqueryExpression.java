package JalraVio;

// A SELECT used as a value inside another statement's clause.
public class SubqueryExpression extends Expression
{
    private final SelectStatement statement;

    public SubqueryExpression(SelectStatement statement)
    {
        super(null);
        this.statement = statement;
    }

    public SelectStatement getStatement()
    {
        return statement;
    }
}
