package JalraVio;

/**
 * A column of a given table (table.column) in a select list.
 */
public class TableColumnItem extends SelectItem {
  private final String dataType;

  public TableColumnItem( TableReference table, String name, String alias, String dataType, boolean aliased ) {
    super( name, alias, aliased, table, null );
    this.dataType = dataType;
  }

  public TableColumnItem( TableReference table, String name ) {
    this( table, name, null, null, false );
  }
}
