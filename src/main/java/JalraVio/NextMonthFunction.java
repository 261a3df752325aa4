/*
 * Supplies the NEXT_MONTH range as two DATETIME literals formatted by the context's date
 * formatter. The start is midnight on day 1 of the month after the current one. The end is
 * midnight on day 1 of the month after that, so the range spans exactly one month.
 */
package JalraVio;

/**
 * class to implement the NEXT_MONTH() function.
 */
class NextMonthFunction extends DateRangeFunction {
  /**
   * public constructors. Creates a new instance of the NEXT_MONTH() function.
   */
  public NextMonthFunction( DataContext context ) {
    super(context);
  }

  @Override
  public String getName() {
    return "NEXT_MONTH";
  }

  @Override
  public TypedLiteral getStart() {
    DateValue today = new DateValue();
    today.addMonths(1);
    DateValue start = new DateValue(today.getYear(), today.getMonth(), 1, 0, 0, 0);
    return new TypedLiteral(LiteralType.DATETIME, context.getDateFormatter().format(start));
  }

  @Override
  public TypedLiteral getEnd() {
    DateValue today = new DateValue();
    // Two months ahead rather than one, so that the end equals the start of the following month,
    // not a point inside next month.
    today.addMonths(2);
    DateValue nextMonth = new DateValue(today.getYear(), today.getMonth(), 1, 0, 0, 0);
    return new TypedLiteral(LiteralType.DATETIME, context.getDateFormatter().format(nextMonth));
  }
}
