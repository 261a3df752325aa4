package JalraVio;

/**
 * Composite syntax node that also records how many operands it takes.
 */
class ExpressionNode extends CompositeNode {
    private int arity;

    public ExpressionNode(int arity) {
        this.arity = arity;
    }

    @Override
    public Object clone() {
        ExpressionNode copy = new ExpressionNode(arity);
        for (SyntaxNode child : getChildren()) {
            copy.addChild((SyntaxNode) child.clone());
        }
        copy.copyFrom(this);
        return copy;
    }

    public int getArity() {
        return arity;
    }
}
