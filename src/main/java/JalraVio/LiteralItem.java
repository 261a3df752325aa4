package JalraVio;

/**
 * A literal in a select list, named by its alias.
 */
public class LiteralItem extends SelectItem {
  public LiteralItem( String alias, TypedLiteral value ) {
    super( alias, alias, alias != null, null, value );
  }
}
