/*
 * Rewrites aggregate expressions in a select statement as a QueryVisitor walks it. The constructor
 * first splits the select list into aggregate and lookup items, which serve as resolution targets,
 * and plain column references, which map HAVING aggregates back to columns. visitList sends each
 * list item to visitExpression or visitSortTerm. It returns the original list object unless some
 * item comes back as a different object. In the column list, aggregates go through
 * AggregateResolver. In HAVING, an aggregate becomes a column reference when an aliased select
 * column matches; otherwise it is resolved and, if still aggregate, rebuilt.
 */
package JalraVio;

// keepOriginal - retains original aggregates in the query.
// Otherwise, they're rewritten against the select items.
public class AggregateRewriter extends QueryVisitor
{
    /**
     * When true, column-list aggregates are left alone and unmatched HAVING aggregates are not
     * resolved; matched HAVING aggregates still become column references.
     */
    private final boolean keepOriginal;
    /**
     * Aggregate and lookup expressions from the select list, in select order; these are the
     * targets passed to AggregateResolver.
     */
    private NodeList<Expression> selectItems;
    /**
     * Plain column references from the select list; HAVING aggregates are matched by alias against
     * those flagged as aggregate.
     */
    private NodeList<ColumnReference> havingItems;
    private SelectStatement statement;

    public AggregateRewriter(SelectStatement statement, boolean keepOriginal)
    {
        // Persist arguments into instance variables and then collect some items.
        this.keepOriginal = keepOriginal;
        this.statement = statement;
        // Must run after statement is assigned, because it reads the statement's select list; the
        // lists are filled once here.
        collectItems();
    }

    private void collectItems()
    {
        selectItems = new NodeList<>();
        havingItems = new NodeList<>();

        // Select items of any other kind are skipped and join neither list.
        for (Expression expression : statement.getSelectList().getItems())
        {
            if (expression instanceof AggregateExpression)
            {
                // Add aggregates.
                selectItems.add(expression);
            }
            else if (expression instanceof ColumnReference)
            {
                // Add having-clause items.
                havingItems.add((ColumnReference)expression);
            }
            else if (expression instanceof LookupExpression)
            {
                // Add looked up dimensions.
                selectItems.add(expression);
            }
        }
    }

    /**
     * Tells the caller whether or not aggregates should be rewritten.
     *
     * @return <code>true</code> if the aggregates should be rewritten,
     * <code>false</code> otherwise.
     */
    private boolean shouldRewrite()
    {
        return !keepOriginal;
    }

    @Override
    protected Expression visitExpression(Expression expression) throws Exception
    {
        // Ignore subqueries.
        if (!scopes.empty() 
                && scopes.peek().clauseType != ClauseType.NONE)
        {
            // A non-empty scope stack whose top clause type is not NONE means the walk is inside a
            // nested scope; such expressions come back unchanged.
            return expression;
        }
        else if (expression instanceof AggregateExpression)
        {
            // Only the COLUMNS and HAVING clauses rewrite; an aggregate in any other clause falls
            // through unchanged.
            if (currentClause == ClauseType.COLUMNS)
            {
                // Try to rewrite aggregates by checking their type.
                if (shouldRewrite())
                {
                    expression = AggregateResolver.resolve(expression, selectItems);
                }
            }
            else if (currentClause == ClauseType.HAVING)
            {
                // Try to find this expression in the having clause.
                boolean foundExpression = false;
                ColumnReference havingExpression = null;

                if (expression instanceof AggregateExpression)
                {
                    // The first aggregate column whose alias equals the aggregate's name wins, and
                    // later duplicates are ignored; for example, a select item aliased total
                    // matches a HAVING aggregate named total.
                    for (ColumnReference havingItem : havingItems)
                    {
                        if (havingItem.isAggregate() && 
                                ValueUtils.isEqual(havingItem.getAlias(), expression.getName()))
                        {
                            foundExpression = true;
                            havingExpression = havingItem;
                            break;
                        }
                    }
                }

                // Are we able to to translate column references in the having clause?
                if (foundExpression)
                {
                    // Yes, return the value instead of the aggregate itself.
                    if (havingExpression instanceof QualifiedColumnReference)
                    {
                        // The replacement is a new node with the matched column's name, table and
                        // type, keeping the qualifier when the match is qualified.
                        expression = new QualifiedColumnReference(
                                havingExpression.getName(),
                                havingExpression.getTableName(),
                                havingExpression.getDataType(),
                                ((QualifiedColumnReference)havingExpression).getQualifier());
                    }
                    else
                    {
                        expression = new ColumnReference(
                                havingExpression.getName(),
                                havingExpression.getTableName(),
                                havingExpression.getDataType());
                    }
                }
                // Having clause expressions do not support
                // aggregates so we should try to reduce this
                // expression to a non-aggregate
                else if (shouldRewrite())
                {
                    expression = AggregateResolver.resolve(expression, selectItems);
                    // If resolution still yields an aggregate, it is replaced by a newly built
                    // node of the same kind; a non-aggregate result is kept as returned.
                    if (expression.isAggregate())
                    {
                        expression = copyAggregate(expression);
                    }
                }
            }
        }

        // Expressions in other clauses are left unchanged.
        return expression;
    }

    @Override
    protected SortTerm visitSortTerm(SortTerm clause) throws Exception
    {
        // The instanceof test is also false for a null expression, so a term without one is
        // returned untouched.
        if (currentClause == ClauseType.ORDERBY
                && clause.getExpression() instanceof Expression)
        {
            // Copy OrderItem with optional rewritten expression.
            Expression e = clause.getExpression();
            Expression r = visitExpression(clause.getExpression());

            // Comparison is by reference: a new SortTerm keeping direction, null ordering and
            // collation is built only when the visitor returned a different object.
            if (e != r)
            {
                clause = new SortTerm(
                        r,
                        clause.getDirection(),
                        clause.getNullOrdering(),
                        clause.getCollation());
            }
        }

        return clause;
    }

    @Override
    protected <T> NodeList<T> visitList(NodeList<T> list) throws Exception
    {
        NodeList<T> newList = new NodeList<>();
        // Records whether any item changed, so the rebuilt copy is returned only when something
        // was rewritten.
        boolean reset = false;

        for (T item : list)
        {
            if (item instanceof Expression)
            {
                Expression expression = visitExpression((Expression)item);

                // Mark the list as changed when an item was replaced.
                if (expression != item)
                {
                    reset = true;
                }

                newList.add((T)expression);
            }
            else if (item instanceof SortTerm)
            {
                SortTerm clause = visitSortTerm((SortTerm)item);

                if (clause != item)
                {
                    // A null term is left out of the list and still counts as a change.
                    if (clause != null)
                    {
                        newList.add((T)clause);
                    }

                    reset = true;
                }
                else
                {
                    newList.add(item);
                }
            }
            else
            {
                newList.add(item);
            }
        }

        // Returning the same list object when nothing changed lets callers detect rewrites by
        // reference.
        return reset ? newList : list;
    }

    /**
     * Builds a new aggregate or lookup node from the parts of the given one; any other expression
     * is returned as the same object.
     */
    private static Expression copyAggregate(Expression expression)
    {
        if (expression.isAggregate())
        {
            if (expression instanceof AggregateExpression)
            {
                AggregateExpression aggExpr = (AggregateExpression) expression;

                expression = new AggregateExpression(
                        aggExpr.getFunctionName(),
                        aggExpr.getName(),
                        aggExpr.getArgument());
            }
            else if (expression instanceof LookupExpression)
            {
                LookupExpression exprLookupExpr = (LookupExpression) expression;

                expression = new LookupExpression((LookupTarget) exprLookupExpr.getTarget());
            }
        }

        return expression;
    }
}
