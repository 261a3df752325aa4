package JalraVio;

/**
 * The comparison of a FilterCondition.
 */
public enum FilterOperator {
    EQUAL, IN, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL
}
