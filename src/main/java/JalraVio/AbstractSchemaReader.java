/*
 * Gives schema readers their shared state, their defaults and the routing of catalog and schema
 * arguments. The constructor keeps only the context and its log, and every flag stays false.
 * init() must run before the resolve helpers are used. It reads the provider's capability flags,
 * loads the default catalog or schema when only one is supported, and builds the list of supported
 * table and view types. Subclasses do all metadata reading and caching. loadRoot and loadTable
 * both go through the abstract listObjects, with "*" as the last argument.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for Schema Readers.
 *
 */
public abstract class AbstractSchemaReader implements ResourceLifecycle, SchemaReader {
  protected EventLog log;
  protected DataContext properties;
  /**
   * Filled by init(), which appends the table types first and then the view types, in the order
   * the config returns them.
   */
  protected List<String> supportedTypes;
  protected boolean multipleCatalogs;
  protected boolean multipleSchemas;
  protected boolean catalogOrSchemaOnly;
  protected String catalog;
  protected String schema;
  protected String[] tableTypes;
  protected String[] viewTypes;

  /**
   * No capability is read here, so resolveCatalog and resolveSchema pass arguments through
   * unchanged until init() has set the flags.
   */
  protected AbstractSchemaReader( DataContext properties ) {
    this.properties = properties;
    this.log = properties.getLog();
    this.catalog = null;
    this.schema = null;
    this.multipleCatalogs = false;
    this.multipleSchemas = false;
    this.catalogOrSchemaOnly = false;
    this.tableTypes = null;
    this.viewTypes = null;
    this.supportedTypes = new ArrayList<>();
  }

  public void init() throws Exception {
    // Each capability is queried with false as the second argument to isSupported.
    multipleCatalogs = properties.isSupported( ProviderCapability.SupportsMultipleCatalogs, false );
    multipleSchemas = properties.isSupported( ProviderCapability.SupportsMultipleSchemas, false );
    catalogOrSchemaOnly = properties.isSupported( ProviderCapability.SupportsOnlyCatalogOrSchema, false );
    // With multiple catalogs, this.catalog stays null, so resolveCatalog returns whatever the
    // caller passes, including null.
    if( !multipleCatalogs ) {
      catalog = properties.getDefaultCatalog();
    }
    if( !multipleSchemas ) {
      schema = properties.getDefaultSchema();
    }

    // Without a TableTypeConfig service, the types fall back to {"TABLE"} and {"VIEW"}, giving
    // supportedTypes of [TABLE, VIEW].
    TableTypeConfig tableTypeConfig = (TableTypeConfig) properties.getService( TableTypeConfig.class );
    if( tableTypeConfig != null ) {
      tableTypes = tableTypeConfig.getTableTypes();
      viewTypes = tableTypeConfig.getViewTypes();
    } else {
      tableTypes = new String[]{"TABLE"};
      viewTypes = new String[]{"VIEW"};
    }

    for( String type : tableTypes ) {
      supportedTypes.add( type );
    }
    for( String type : viewTypes ) {
      supportedTypes.add( type );
    }
  }

  public abstract void setup() throws Exception;

  public abstract void listObjects( String catalog, String schema, String tableName, String type, String baseTableSchem ) throws Exception;

  @Override
  public abstract CatalogInfo[] getCatalogs() throws Exception;

  @Override
  public abstract SchemaInfo[] getSchemas( String catalog ) throws Exception;

  @Override
  public abstract TableInfo[] getTables( String catalog, String schema, String tableName, String[] types ) throws Exception;

  @Override
  public abstract KeyInfo[] getPrimaryKeys( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract KeyInfo[] getForeignKeys( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract ColumnDefinition[] getColumns( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract IndexInfo[] getIndexes( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract IndexInfo[] getSecondaryIndexes( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract TriggerInfo[] getTriggers( String catalog, String schema, String tableName ) throws Exception;

  @Override
  public abstract void setCatalogs( CatalogInfo[] catalogs ) throws Exception;

  @Override
  public abstract void setSchemas( String catalog, SchemaInfo[] schemaArray ) throws Exception;

  @Override
  public abstract void setTables( String catalog, String schema, String table, String[] types, TableInfo[] tables ) throws Exception;

  @Override
  public abstract void setPrimaryKeys( String catalog, String schema, String table, KeyInfo[] pks ) throws Exception;

  @Override
  public abstract void setForeignKeys( String catalog, String schema, String table, KeyInfo[] fks ) throws Exception;

  @Override
  public abstract void setColumns( String catalog, String schema, String table, ColumnDefinition[] cols ) throws Exception;

  @Override
  public abstract void setIndexes( String catalog, String schema, String table, IndexInfo[] indexes ) throws Exception;

  @Override
  public abstract void setSecondaryIndexes( String catalog, String schema, String table, IndexInfo[] indexes ) throws Exception;

  @Override
  public abstract void setTriggers( String catalog, String schema, String table, TriggerInfo[] triggers ) throws Exception;

  @Override
  public abstract void clearCache() throws Exception;

  @Override
  public void loadRoot() throws Exception {
    // Null catalog, schema and table with type "ROOT" ask the subclass to list from the top level.
    listObjects( null, null, null, "ROOT", "*" );
  }

  @Override
  public void loadTable( TableReference table ) throws Exception {
    // The catalog, schema and name come straight from the reference, unresolved; any defaulting is
    // left to listObjects.
    listObjects( table.getCatalog(), table.getSchema(), table.getName(), "TABLE", "*" );
  }

  public abstract Object readMetadata( String column, String schemaPattern, String sqlIdentifierTypeName, String sqlIdentifierTypeSchema ) throws Exception;

  public abstract Object readExtraMetadata( String organizationSqlName, String organizationSqlSchema, String pollerClass, String path ) throws Exception;

  public abstract long getRowLimit();

  /**
   * The first check wins over the argument: multiple schemas plus catalog-or-schema-only gives
   * null even for a non-null catalog. Otherwise only a null argument is replaced. With a single
   * catalog whose default is "main", null gives "main" and "x" stays "x".
   */
  protected String resolveCatalog( String catalog ) {
    if( multipleSchemas && catalogOrSchemaOnly ) {
      return null;
    }
    if( ( catalog == null ) && ( !multipleCatalogs ) ) {
      return this.catalog;
    } else {
      return catalog;
    }
  }

  /**
   * Mirrors resolveCatalog with the roles swapped: multiple catalogs plus catalog-or-schema-only
   * forces a null schema, and a null argument becomes the default only when one schema is
   * supported.
   */
  protected String resolveSchema( String schema ) {
    if( multipleCatalogs && catalogOrSchemaOnly ) {
      return null;
    }
    if( ( schema == null ) && ( !multipleSchemas ) ) {
      return this.schema;
    } else {
      return schema;
    }
  }
}
