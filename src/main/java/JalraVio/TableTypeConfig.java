package JalraVio;

/**
 * A service of the DataContext naming the provider's table and view types.
 */
public interface TableTypeConfig {
  String[] getTableTypes();

  String[] getViewTypes();
}
