package JalraVio;

/**
 * A named date range (e.g. NEXT_MONTH) given as its start and end literals.
 */
abstract class DateRangeFunction {
    /**
     * Kept for subclasses; this base class itself never reads it.
     */
    protected final DataContext context;

    protected DateRangeFunction(DataContext context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract TypedLiteral getStart();

    public abstract TypedLiteral getEnd();
}
