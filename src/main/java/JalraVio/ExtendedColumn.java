package JalraVio;

/**
 * A column item with an extension (provider specific data of the column).
 */
public class ExtendedColumn extends ColumnItem {
  private final String extension;

  public ExtendedColumn( String name, String alias, TableReference sourceTable, boolean aliased, String dataType, String extension ) {
    super( name, alias, sourceTable, aliased, dataType );
    this.extension = extension;
  }

  public ExtendedColumn( String name, TableReference sourceTable, String dataType, String extension ) {
    this( name, null, sourceTable, false, dataType, extension );
  }

  public String getExtension() {
    return extension;
  }
}
