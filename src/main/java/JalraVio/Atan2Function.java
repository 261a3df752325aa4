package JalraVio;

/**
 * ATN2 takes exactly two arguments and returns atan2 of the first over the second, or null when
 * either argument is null.
 */
public class Atan2Function extends SqlFunction {

    public Atan2Function() {
        super("ATN2", java.sql.Types.DOUBLE, 2, 2);
    }

	@Override
	public Object evaluate(EvaluationContext context, Object[] param) throws Exception {
        checkArgs(param);

        if (isNull(param[0]) || isNull(param[1])) return null;

        // Example: ATN2(1, 1) gives atan2(1.0, 1.0), about 0.785 radians.
        return toNumber(Math.atan2(converter.asDouble(param[0], 0.0), converter.asDouble(param[1], 0.0)));
	}

}
