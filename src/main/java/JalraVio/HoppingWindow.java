package JalraVio;

import java.util.ArrayList;
import java.util.List;

// HoppingWindow(size, hop): windows of one size starting every hop; they overlap when hop < size.
public class HoppingWindow extends WindowFunction
{
   public HoppingWindow(FunctionContext context, Expression parentExpression)
   {
      super(context, parentExpression);
   }

   @Override
   protected List<Long> windowStarts(long timestamp)
   {
      long size = argument(0);
      long hop = argument(1);
      List<Long> starts = new ArrayList<Long>();
      for (long k = Math.floorDiv(timestamp - size, hop) + 1; k <= Math.floorDiv(timestamp, hop); k++)
      {
         starts.add(k * hop);
      }
      return starts;
   }
}
