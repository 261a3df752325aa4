package JalraVio;

// A value that a query's evaluation gives.
public class SqlValue
{
   private final Object value;

   public SqlValue(Object value)
   {
      this.value = value;
   }

   public Object getValue()
   {
      return value;
   }
}
