package JalraVio;

/**
 * All the columns of a table (table.*) in a select list.
 */
public class AllColumnsItem extends SelectItem {
  public AllColumnsItem( TableReference table ) {
    super( "*", null, false, table, null );
  }
}
