package JalraVio;

// A row an operator processes: its timestamp (the time windows are laid over) and its value.
public class Row
{
   private final long timestamp;
   private final Object value;

   public Row(long timestamp, Object value)
   {
      this.timestamp = timestamp;
      this.value = value;
   }

   public long getTimestamp()
   {
      return timestamp;
   }

   public Object getValue()
   {
      return value;
   }
}
