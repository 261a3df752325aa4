package JalraVio;

/**
 * A node of a WHERE clause: a FilterCondition, or a CompoundFilter joining two nodes.
 */
public abstract class FilterNode {
}
