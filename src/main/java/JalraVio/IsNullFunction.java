package JalraVio;

/**
 * ISNULL takes exactly two arguments. It picks the second when the first is null or converts to
 * empty text, and otherwise picks the first.
 */
public class IsNullFunction extends SqlFunction {
    private boolean deterministic;

    public IsNullFunction() {
        this(false);
    }

    public IsNullFunction(boolean deterministic) {
        super("ISNULL", -99, 2, 2);
        this.deterministic = deterministic;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArgs(args);
        Object sourceValue;
        if (args[0] == null || converter.asString(args[0], (String) null).length() <= 0) {
            sourceValue = args[1];
        } else {
            sourceValue = args[0];
        }
        // When the context carries format settings, the chosen value is formatted with their
        // pattern and style rather than returned raw.
        FormatSettings config = context.getFormat();
        if (config != null) {
            return converter.format(sourceValue, config.pattern, config.style, null);
        }
        return sourceValue;
    }

    @Override
    public boolean isDeterministic() {
        return deterministic;
    }
}
