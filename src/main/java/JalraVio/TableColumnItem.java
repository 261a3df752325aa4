package JalraVio;

/**
 * A column of a given table (table.column) in a select list.
 */
public class TableColumnItem extends SelectItem {
  public TableColumnItem( TableReference table, String name, String alias, String dataType, boolean aliased ) {
    super( name, alias, aliased, table, null );
  }

  public TableColumnItem( TableReference table, String name ) {
    this( table, name, null, null, false );
  }
}
