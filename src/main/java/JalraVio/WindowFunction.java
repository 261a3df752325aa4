package JalraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

// A windowing function: lays windows over the rows' timestamps and collects each row's value
// into the windows it falls in. Its value is the values of the newest window holding the last
// row; its merged value is every window's values, in the order of the windows' starts.
public abstract class WindowFunction
{
   protected final FunctionContext context;
   protected final Expression parentExpression;
   private final TreeMap<Long, List<Object>> windows = new TreeMap<Long, List<Object>>();
   private long lastTimestamp;

   protected WindowFunction(FunctionContext context, Expression parentExpression)
   {
      this.context = context;
      this.parentExpression = parentExpression;
   }

   // The starts of the windows that hold the timestamp.
   protected abstract List<Long> windowStarts(long timestamp);

   protected long argument(int index)
   {
      return ((Number) context.getArguments()[index]).longValue();
   }

   public void accumulate(Row row)
   {
      for (long start : windowStarts(row.getTimestamp()))
      {
         windows.computeIfAbsent(start, k -> new ArrayList<Object>()).add(row.getValue());
      }
      lastTimestamp = row.getTimestamp();
   }

   public SqlValue getValue(EvaluationContext evalContext)
   {
      List<Long> starts = windowStarts(lastTimestamp);
      List<Object> values = starts.isEmpty() ? null : windows.get(starts.get(starts.size() - 1));
      return new SqlValue(values == null ? new ArrayList<Object>() : values);
   }

   public SqlValue getMergedValue(EvaluationContext evalContext)
   {
      return new SqlValue(new ArrayList<List<Object>>(windows.values()));
   }
}
