/*
 * Holds a SELECT's four clauses in final fields and, when built, tags each select-list item, the
 * WHERE and the HAVING expression with the QueryVisitor clause it stands in. ORDER BY terms get no
 * tag.
 */
package JalraVio;

// A SELECT: its select list, WHERE, HAVING and ORDER BY (where, having may be null).
public class SelectStatement
{
    private final NodeList<Expression> selectList;
    private final Expression where;
    private final Expression having;
    private final NodeList<SortTerm> orderBy;

    public SelectStatement(NodeList<Expression> selectList, Expression where, Expression having, NodeList<SortTerm> orderBy)
    {
        this.selectList = selectList;
        this.where = where;
        this.having = having;
        this.orderBy = orderBy;
        // QueryVisitor.visit builds a new statement when a clause changed, so rebuilt nodes are
        // tagged here again. selectList must be non-null, since it is iterated unchecked.
        for (Expression item : selectList)
        {
            item.setClause(QueryVisitor.ClauseType.COLUMNS);
        }
        // where and having may be null, so only present ones are tagged.
        if (where != null)
        {
            where.setClause(QueryVisitor.ClauseType.WHERE);
        }
        if (having != null)
        {
            having.setClause(QueryVisitor.ClauseType.HAVING);
        }
    }

    public NodeList<Expression> getSelectList()
    {
        return selectList;
    }

    public Expression getWhere()
    {
        return where;
    }

    public Expression getHaving()
    {
        return having;
    }

    public NodeList<SortTerm> getOrderBy()
    {
        return orderBy;
    }
}
