package JalraVio;

// A function as a query calls it: its name and its argument values.
public class FunctionContext
{
   private final String name;
   private final Object[] arguments;

   public FunctionContext(String name, Object... arguments)
   {
      this.name = name;
      this.arguments = arguments;
   }

   public String getName()
   {
      return name;
   }

   public Object[] getArguments()
   {
      return arguments;
   }
}
