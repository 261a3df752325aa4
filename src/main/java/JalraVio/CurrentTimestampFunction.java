/*
 * The CURRENT_TIMESTAMP SQL function, typed TIMESTAMP, whose evaluation returns DateValue.now()
 * once its arguments are checked.
 */
package JalraVio;

public class CurrentTimestampFunction extends SqlFunction {

    public CurrentTimestampFunction() {
        super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArgs(args);
        return DateValue.now();
    }
}
