/*
 * A syntax node that is also an endpoint and keeps an ordered list of child nodes.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A syntax node with child nodes.
 */
public class CompositeNode extends Endpoint {
    private final List<SyntaxNode> children = new ArrayList<SyntaxNode>();

    /**
     * Returns the field itself, so callers' changes show in the node.
     */
    public List<SyntaxNode> getChildren() {
        return children;
    }

    public void addChild(SyntaxNode child) {
        children.add(child);
    }
}
