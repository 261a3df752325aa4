/*
 * A select-list column read from a source table, keeping its data type as text beside the name,
 * alias and table the base item holds.
 */
package JalraVio;

/**
 * A column of a source table in a select list.
 */
public class ColumnItem extends SelectItem {
  private final String dataType;

  public ColumnItem( String name, String alias, TableReference sourceTable, boolean aliased, String dataType ) {
    super( name, alias, aliased, sourceTable, null );
    this.dataType = dataType;
  }

  /**
   * The unaliased form, where the alias is null and aliased is false.
   */
  public ColumnItem( String name, TableReference sourceTable, String dataType ) {
    this( name, null, sourceTable, false, dataType );
  }

  public TableReference getSourceTable() {
    return getTable();
  }

  public String getDataType() {
    return dataType;
  }
}
