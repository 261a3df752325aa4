package JalraVio;

/**
 * An expression in a select list; its name is its alias when aliased.
 */
public class ExpressionItem extends SelectItem {
  public ExpressionItem( String name, Expression value, boolean aliased ) {
    super( name, aliased ? name : null, aliased, null, value );
  }
}
