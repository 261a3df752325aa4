package JalraVio;

public class GetDateFunction extends SqlFunction
{
    /**
     * Constructor - registers the function.
     */
    public GetDateFunction()
    {
        // Takes no arguments; the result is the current timestamp function evaluated with the same
        // context.
        super("GETDATE", java.sql.Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception
    {
        // verify that the number of parameter is correct
        checkArgs(args);

        // delegate to the current timestamp function
        return new CurrentTimestampFunction().evaluate(context, args);
    }
}
