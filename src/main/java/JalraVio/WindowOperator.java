/*
 * Builds window functions and evaluates window aggregates over them. createWindowFunction rejects
 * window functions in WHERE or HAVING and picks a tumbling or hopping window by name. processRow
 * pushes each row to the operator's window functions. evaluate and evaluateMerged then gather each
 * function's current or merged value and pass the list to the subclass's computeAggregate or
 * combineResults.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

public abstract class WindowOperator extends BaseOperator
{
   public static WindowFunction createWindowFunction(FunctionContext functionContext, Expression parentExpression) throws Exception
   {
      // Only expressions inside a clause are checked: the root of the expression tree must be the
      // select list, and the error names HAVING or WHERE according to the root.
      if (parentExpression != null && parentExpression.isInClause())
      {
         // Window functions are not allowed in WHERE or HAVING clauses

         Expression root = parentExpression;
         while (root.getParent() != null)
         {
            root = root.getParent();
         }
         if (!root.isSelectList())
         {
            throw ErrorUtils.create(new ErrorDetail(393217,
                  "Window function is not allowed in " + (root.isHaving() ? "HAVING clause" : "WHERE clause")));
         }
      }

      // Names are matched case-insensitively; any name other than the two window kinds is an
      // error.
      if (ValueUtils.equalsIgnoreCase(functionContext.getName(), "TumblingWindow"))
      {
         return new TumblingWindow(functionContext, parentExpression);
      }
      else if (ValueUtils.equalsIgnoreCase(functionContext.getName(), "HoppingWindow"))
      {
         return new HoppingWindow(functionContext, parentExpression);
      }
      else
      {
         throw ErrorUtils.create(new ErrorDetail(393220, "Unsupported windowing function " + functionContext.getName()));
      }
   }

   protected abstract SqlValue computeAggregate(List<SqlValue> results, Object extraArgument) throws Exception;

   protected abstract SqlValue combineResults(List<SqlValue> results) throws Exception;

   public FunctionContext getContext()
   {
      return this.context;
   }

   protected WindowOperator(FunctionContext functionContext, String operation, Expression windowFunctionInWhere)
   {
      super(functionContext, operation, windowFunctionInWhere);
      this.context = functionContext;
   }

   @Override
   protected Result processRow(Row row) throws Exception
   {
      // Only accumulates and returns null; values are produced later by evaluate.
      for (WindowFunction windowFunction : getWindowFunctions())
      {
         windowFunction.accumulate(row);
      }
      return null;
   }

   @Override
   protected SqlValue evaluate(EvaluationContext evalContext, Result operatorResult) throws Exception
   {
      List<SqlValue> list = new ArrayList<SqlValue>();
      for (WindowFunction windowFunction : getWindowFunctions())
      {
         list.add(windowFunction.getValue(evalContext));
      }
      // computeAggregate gets one value per window function, in getWindowFunctions order, with
      // null as the extra argument.
      return computeAggregate(list, null);
   }

   @Override
   protected SqlValue evaluateMerged(EvaluationContext evalContext, Result operatorResult) throws Exception
   {
      List<SqlValue> list = new ArrayList<SqlValue>();
      for (WindowFunction windowFunction : getWindowFunctions())
      {
         list.add(windowFunction.getMergedValue(evalContext));
      }
      return combineResults(list);
   }

   private FunctionContext context;
}
