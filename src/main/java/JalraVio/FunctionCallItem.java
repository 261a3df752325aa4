package JalraVio;

/**
 * A function call in a select list: the function, its arguments and options (e.g. DISTINCT).
 */
public class FunctionCallItem extends SelectItem {
  private final String functionName;
  private final NodeList<Expression> arguments;
  private final String options;

  public FunctionCallItem( String name, String alias, String functionName, NodeList<Expression> arguments, String options ) {
    super( name, alias, alias != null, null, null );
    this.functionName = functionName;
    this.arguments = arguments;
    this.options = options;
  }

  public String getFunctionName() {
    return functionName;
  }

  public NodeList<Expression> getArguments() {
    return arguments;
  }

  public String getOptions() {
    return options;
  }
}
