package JalraVio;

/**
 * Implements the FDMONTH function.
 */
public class FirstDayOfMonthFunction extends ScalarFunction {
  /**
   * constructors
   */
  public FirstDayOfMonthFunction() {
    super("FDMONTH", 91, 1, 2); //$NON-NLS-1$
  }

  @Override
  public Object evaluate( ExecutionContext executionContext, Object[] functionArguments ) throws Exception {
    validateArguments(functionArguments);
    DateValue dateTime = toDate(executionContext, functionArguments[0], DateValue.now());

    if( functionArguments.length >= 2 ) {
      dateTime.addMonths(converter.toInt(functionArguments[1], 0));
    }
    return new DateValue(dateTime.getYear(), dateTime.getMonth(), 1);
  }
}
