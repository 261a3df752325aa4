package JalraVio;

/**
 * A node of a parsed statement's syntax tree.
 */
public abstract class SyntaxNode implements Cloneable {
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
