/*
 * A binary node of a WHERE filter tree that joins two subtrees by AND or OR;
 * BaseRequest.getConditions walks both sides of it.
 */
package JalraVio;

/**
 * Two filter nodes joined by AND or OR.
 */
public class CompoundFilter extends FilterNode {
    private final LogicalOperator operator;
    private final FilterNode left;
    private final FilterNode right;

    public CompoundFilter(LogicalOperator operator, FilterNode left, FilterNode right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public FilterNode getLeft() {
        return left;
    }

    public FilterNode getRight() {
        return right;
    }

    @Override
    public String toString() {
        // Renders fully parenthesized with the operator name upper-cased, so left L and right R
        // joined by AND give (L AND R), and nesting stays unambiguous.
        return "(" + left + " " + operator.name().toUpperCase() + " " + right + ")";
    }
}
