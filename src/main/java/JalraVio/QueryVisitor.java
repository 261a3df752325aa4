package JalraVio;

import java.util.Stack;

// The walk over a SELECT's clauses. visit() is the entry point: it goes through the select
// list, WHERE, HAVING and ORDER BY with currentClause set, hands the nodes to the visit
// methods and gives back the statement, or a new one when a clause came back changed.
// A subquery is walked in a scope of the clause it stands in (the outer one's scope is NONE).
public abstract class QueryVisitor
{
    public enum ClauseType
    {
        NONE, COLUMNS, WHERE, HAVING, ORDERBY
    }

    protected static class Scope
    {
        public final ClauseType clauseType;

        Scope(ClauseType clauseType)
        {
            this.clauseType = clauseType;
        }
    }

    protected final Stack<Scope> scopes = new Stack<>();
    protected ClauseType currentClause = ClauseType.NONE;

    public SelectStatement visit(SelectStatement statement) throws Exception
    {
        ClauseType outer = currentClause;
        scopes.push(new Scope(outer));
        try
        {
            currentClause = ClauseType.COLUMNS;
            NodeList<Expression> selectList = visitList(statement.getSelectList());
            currentClause = ClauseType.WHERE;
            Expression where = walk(statement.getWhere());
            currentClause = ClauseType.HAVING;
            Expression having = walk(statement.getHaving());
            currentClause = ClauseType.ORDERBY;
            NodeList<SortTerm> orderBy = visitList(statement.getOrderBy());
            if (selectList == statement.getSelectList() && where == statement.getWhere()
                    && having == statement.getHaving() && orderBy == statement.getOrderBy())
            {
                return statement;
            }
            return new SelectStatement(selectList, where, having, orderBy);
        }
        finally
        {
            scopes.pop();
            currentClause = outer;
        }
    }

    // Walks the operands (or the subquery) of an expression first, then the expression.
    protected Expression walk(Expression expression) throws Exception
    {
        if (expression instanceof OperatorExpression)
        {
            NodeList<Expression> operands = ((OperatorExpression) expression).getOperands();
            Expression[] walked = new Expression[operands.size()];
            boolean changed = false;
            for (int i = 0; i < walked.length; i++)
            {
                walked[i] = walk(operands.get(i));
                changed |= walked[i] != operands.get(i);
            }
            if (changed)
            {
                expression = new OperatorExpression(expression.getName(), walked);
            }
        }
        else if (expression instanceof SubqueryExpression)
        {
            SelectStatement statement = ((SubqueryExpression) expression).getStatement();
            SelectStatement visited = visit(statement);
            if (visited != statement)
            {
                expression = new SubqueryExpression(visited);
            }
        }
        return expression == null ? null : visitExpression(expression);
    }

    protected abstract Expression visitExpression(Expression expression) throws Exception;

    protected abstract SortTerm visitSortTerm(SortTerm clause) throws Exception;

    protected abstract <T> NodeList<T> visitList(NodeList<T> list) throws Exception;
}
