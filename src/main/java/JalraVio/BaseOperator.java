package JalraVio;

import java.util.ArrayList;
import java.util.List;

// An operator of a query over the rows it is given, with the window functions added to it.
public abstract class BaseOperator
{
   private final List<WindowFunction> windowFunctions = new ArrayList<WindowFunction>();

   protected BaseOperator(FunctionContext functionContext, String operation, Expression expression)
   {
   }

   public void addWindowFunction(WindowFunction windowFunction)
   {
      windowFunctions.add(windowFunction);
   }

   protected List<WindowFunction> getWindowFunctions()
   {
      return windowFunctions;
   }

   protected abstract Result processRow(Row row) throws Exception;

   protected abstract SqlValue evaluate(EvaluationContext evalContext, Result operatorResult) throws Exception;

   protected abstract SqlValue evaluateMerged(EvaluationContext evalContext, Result operatorResult) throws Exception;
}
