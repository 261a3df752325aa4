package JalraVio;

/**
 * How a CompoundFilter joins its two sides.
 */
public enum LogicalOperator {
    And, Or
}
