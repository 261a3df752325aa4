package JalraVio;

// A node of a query's expression tree. The root of each clause knows its clause;
// the other nodes reach it through their parents.
public abstract class Expression
{
    private final String name;
    private Expression parent;
    /**
     * Only a clause's root gets a clause; every other node keeps NONE.
     */
    private QueryVisitor.ClauseType clause = QueryVisitor.ClauseType.NONE;

    protected Expression(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isAggregate()
    {
        return false;
    }

    public Expression getParent()
    {
        return parent;
    }

    void setParent(Expression parent)
    {
        this.parent = parent;
    }

    void setClause(QueryVisitor.ClauseType clause)
    {
        this.clause = clause;
    }

    // Whether the tree this node belongs to is a clause of a statement.
    public boolean isInClause()
    {
        // Walks to the root on every call, so the cost grows with the tree's depth.
        Expression root = this;
        while (root.parent != null)
        {
            root = root.parent;
        }
        return root.clause != QueryVisitor.ClauseType.NONE;
    }

    public boolean isSelectList()
    {
        // Asks up to the root; a non-root node's own clause field is never read here.
        return parent != null ? parent.isSelectList() : clause == QueryVisitor.ClauseType.COLUMNS;
    }

    public boolean isHaving()
    {
        return parent != null ? parent.isHaving() : clause == QueryVisitor.ClauseType.HAVING;
    }
}
