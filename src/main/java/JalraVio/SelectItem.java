package JalraVio;

/**
 * An item of a select list: its name, its alias (used when aliased), its table and value, where it has them.
 */
public abstract class SelectItem {
  private final String name;
  private final String alias;
  private final boolean aliased;
  private final TableReference table;
  private final Object value;

  protected SelectItem( String name, String alias, boolean aliased, TableReference table, Object value ) {
    this.name = name;
    this.alias = alias;
    this.aliased = aliased;
    this.table = table;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  public boolean isAliased() {
    return aliased;
  }

  public TableReference getTable() {
    return table;
  }

  public Object getValue() {
    return value;
  }
}
