/*
 * Returns day 1 of the month of the first argument, passing DateValue.now() to toDate as its
 * fallback. If a second argument is given, it is first added as a month count, with 0 as the
 * conversion fallback. A date in month 5 with -2 gives day 1 of month 3.
 */
package JalraVio;

/**
 * Implements the FDMONTH function.
 */
public class FirstDayOfMonthFunction extends SqlFunction {
  /**
   * constructors
   */
  public FirstDayOfMonthFunction() {
    super("FDMONTH", java.sql.Types.DATE, 1, 2); //$NON-NLS-1$
  }

  @Override
  public Object evaluate( EvaluationContext executionContext, Object[] functionArguments ) throws Exception {
    checkArgs(functionArguments);
    DateValue dateTime = toDate(executionContext, functionArguments[0], DateValue.now());

    if( functionArguments.length >= 2 ) {
      dateTime.addMonths(converter.toInt(functionArguments[1], 0));
    }
    return new DateValue(dateTime.getYear(), dateTime.getMonth(), 1);
  }
}
