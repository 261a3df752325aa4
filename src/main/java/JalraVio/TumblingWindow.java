package JalraVio;

import java.util.List;

// TumblingWindow(size): consecutive windows of one size, each timestamp in exactly one.
public class TumblingWindow extends WindowFunction
{
   public TumblingWindow(FunctionContext context, Expression parentExpression)
   {
      super(context, parentExpression);
   }

   @Override
   protected List<Long> windowStarts(long timestamp)
   {
      long size = argument(0);
      return List.of(Math.floorDiv(timestamp, size) * size);
   }
}
