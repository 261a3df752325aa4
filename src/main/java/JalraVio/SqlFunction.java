/*
 * Base of the scalar SQL functions: a subclass implements evaluate and can call checkArgs to
 * reject an argument count outside minArgs to maxArgs with a SQLException of state "Function". A
 * static ValueConverter, shared by all functions, turns values into dates.
 */
package JalraVio;

/**
 * Base of the SQL scalar functions: name and argument count range (the SQL result type given is read by nothing).
 */
public abstract class SqlFunction {
    protected static final ValueConverter converter = new ValueConverter();

    protected final String name;
    protected final int minArgs;
    protected final int maxArgs;

    protected SqlFunction(String name, int resultType, int minArgs, int maxArgs) {
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

    protected void checkArgs(Object[] args) throws Exception {
        if (args.length < minArgs || args.length > maxArgs) {
            // The message is formatted first and passed with no args, so create keeps it as it is.
            // With minArgs 1, maxArgs 2 and three arguments, it reads "takes 1 to 2 arguments, not
            // 3".
            throw SqlErrors.create("Function", SqlErrors.message("The function {0} takes {1} to {2} arguments, not {3}.", name, minArgs, maxArgs, args.length));
        }
    }

    public boolean isDeterministic() {
        return true;
    }

    protected static boolean isNull(Object value) {
        return value == null;
    }

    protected static Double toNumber(double value) {
        return value;
    }

    protected DateValue toDate(EvaluationContext context, Object value, DateValue defaultValue) throws Exception {
        return converter.asDate(value, defaultValue);
    }
}
