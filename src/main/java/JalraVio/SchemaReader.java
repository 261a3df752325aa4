/*
 * Declares lookups of a data source's structure that narrow from catalog to schema to table, each
 * paired with a setter taking the same arguments plus the array to store under them. Every method
 * may throw any Exception, so callers must handle checked failures.
 */
package JalraVio;

/**
 * Reads (and caches) the schema of a data source: catalogs, schemas, tables and their parts.
 */
public interface SchemaReader {
  CatalogInfo[] getCatalogs() throws Exception;

  SchemaInfo[] getSchemas( String catalog ) throws Exception;

  /**
   * Beyond catalog and schema, a table name and an array of table types narrow the result.
   */
  TableInfo[] getTables( String catalog, String schema, String tableName, String[] types ) throws Exception;

  KeyInfo[] getPrimaryKeys( String catalog, String schema, String tableName ) throws Exception;

  KeyInfo[] getForeignKeys( String catalog, String schema, String tableName ) throws Exception;

  ColumnDefinition[] getColumns( String catalog, String schema, String tableName ) throws Exception;

  IndexInfo[] getIndexes( String catalog, String schema, String tableName ) throws Exception;

  /**
   * Secondary indexes have their own getter and setter, apart from getIndexes.
   */
  IndexInfo[] getSecondaryIndexes( String catalog, String schema, String tableName ) throws Exception;

  TriggerInfo[] getTriggers( String catalog, String schema, String tableName ) throws Exception;

  void setCatalogs( CatalogInfo[] catalogs ) throws Exception;

  void setSchemas( String catalog, SchemaInfo[] schemaArray ) throws Exception;

  void setTables( String catalog, String schema, String table, String[] types, TableInfo[] tables ) throws Exception;

  void setPrimaryKeys( String catalog, String schema, String table, KeyInfo[] pks ) throws Exception;

  void setForeignKeys( String catalog, String schema, String table, KeyInfo[] fks ) throws Exception;

  void setColumns( String catalog, String schema, String table, ColumnDefinition[] cols ) throws Exception;

  void setIndexes( String catalog, String schema, String table, IndexInfo[] indexes ) throws Exception;

  void setSecondaryIndexes( String catalog, String schema, String table, IndexInfo[] indexes ) throws Exception;

  void setTriggers( String catalog, String schema, String table, TriggerInfo[] triggers ) throws Exception;

  void clearCache() throws Exception;

  void loadRoot() throws Exception;

  /**
   * Takes a TableReference, not the separate catalog, schema and table strings the other per-table
   * methods use.
   */
  void loadTable( TableReference table ) throws Exception;
}
