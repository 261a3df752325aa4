/*
 * Builds an operator node over its operands, making itself the parent of each one, and prints the
 * operands joined by the operator's name.
 */
package JalraVio;

// An operator over operands, e.g. COUNT(Id) > 1.
public class OperatorExpression extends Expression
{
    private final NodeList<Expression> operands = new NodeList<>();

    public OperatorExpression(String operator, Expression... operands)
    {
        super(operator);
        for (Expression operand : operands)
        {
            operand.setParent(this);
            this.operands.add(operand);
        }
    }

    public NodeList<Expression> getOperands()
    {
        return operands;
    }

    @Override
    public String toString()
    {
        // With name > and operands COUNT(Id) and 1 this gives COUNT(Id) > 1; a lone operand prints
        // without the operator.
        return String.join(" " + getName() + " ", operands.stream().map(String::valueOf).toArray(String[]::new));
    }
}
