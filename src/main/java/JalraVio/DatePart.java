package JalraVio;

/**
 * The unit a date-time value is truncated to.
 */
public enum DatePart {
    /**
     * Declared coarsest to finest after NONE; reordering changes every constant's ordinal.
     */
    NONE, FIRST_YEAR_OF_THE_CENTURY, YEAR, QUARTER, MONTH, WEEKDAY_OF_THE_YEAR, WEEKDAY_OF_THE_MONTH, WEEK,
    FIRST_DAY_OF_WEEK, DAY, HOUR, MINUTE, SECOND, MILLISECOND
}
