/*
 * Tests three metadata helpers. QueryParameterMetadata answers JDBC ParameterMetaData calls by
 * finding each parameter's name in a FieldCatalog. AbstractSchemaReader, through the Reader
 * subclass, resolves catalog and schema names and table types from a DataContext's defaults,
 * capabilities and TableTypeConfig service. ProcedureInfoList looks up, sorts and filters
 * ProcedureInfo entries.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MetadataTest {
    @Test
    void parameterMetadataReadsTheCatalog() throws Exception {
        FieldCatalog catalog = new FieldCatalog();
        catalog.add(new ColumnDefinition("Id", Types.INTEGER, true, 10, 0, false));
        catalog.add(new ColumnDefinition("Name", Types.VARCHAR, false, 50, 0, true));
        ParameterMetaData m = new QueryParameterMetadata(
                List.of(new QueryParameter("Id"), new QueryParameter("name"), new QueryParameter("Other")), catalog);

        // Parameters are numbered from 1; "name" matches the column Name despite case, and
        // "Other", absent from the catalog, falls back to VARCHAR, String and unknown nullability.
        assertEquals(3, m.getParameterCount());
        assertEquals(List.of(Types.INTEGER, "java.lang.Integer", "int", 10, ParameterMetaData.parameterNoNulls),
                List.of(m.getParameterType(1), m.getParameterClassName(1), m.getParameterTypeName(1), m.getPrecision(1), m.isNullable(1)));
        assertEquals(List.of(Types.VARCHAR, 50, 0, ParameterMetaData.parameterNullable),
                List.of(m.getParameterType(2), m.getPrecision(2), m.getScale(2), m.isNullable(2)));
        assertEquals(List.of(Types.VARCHAR, "java.lang.String", "string", ParameterMetaData.parameterNullableUnknown),
                List.of(m.getParameterType(3), m.getParameterClassName(3), m.getParameterTypeName(3), m.isNullable(3)));
        // Both 0 and one past the count are out of range and give the same message form.
        for (int index : new int[] {0, 4}) {
            assertEquals("Index [" + index + "] in the parameter metadata is out of range.",
                    assertThrows(SQLException.class, () -> m.getParameterType(index)).getMessage());
        }
    }

    /**
     * Each listObjects call is recorded as catalog/schema/table/type, and every other member is an
     * empty stub; the constructor calls init after super.
     */
    static class Reader extends AbstractSchemaReader {
        final List<String> listed = new ArrayList<>();
        Reader(DataContext context) throws Exception { super(context); init(); }
        public void listObjects(String c, String s, String t, String type, String base) { listed.add(c + "/" + s + "/" + t + "/" + type); }
        public void setup() {}
        public CatalogInfo[] getCatalogs() { return null; }
        public void setCatalogs(CatalogInfo[] c) {}
        public SchemaInfo[] getSchemas(String c) { return null; }
        public void setSchemas(String c, SchemaInfo[] s) {}
        public TableInfo[] getTables(String c, String s, String t, String[] types) { return null; }
        public void setTables(String c, String s, String t, String[] types, TableInfo[] x) {}
        public KeyInfo[] getPrimaryKeys(String c, String s, String t) { return null; }
        public void setPrimaryKeys(String c, String s, String t, KeyInfo[] x) {}
        public KeyInfo[] getForeignKeys(String c, String s, String t) { return null; }
        public void setForeignKeys(String c, String s, String t, KeyInfo[] x) {}
        public ColumnDefinition[] getColumns(String c, String s, String t) { return null; }
        public void setColumns(String c, String s, String t, ColumnDefinition[] x) {}
        public IndexInfo[] getIndexes(String c, String s, String t) { return null; }
        public void setIndexes(String c, String s, String t, IndexInfo[] x) {}
        public IndexInfo[] getSecondaryIndexes(String c, String s, String t) { return null; }
        public void setSecondaryIndexes(String c, String s, String t, IndexInfo[] x) {}
        public TriggerInfo[] getTriggers(String c, String s, String t) { return null; }
        public void setTriggers(String c, String s, String t, TriggerInfo[] x) {}
        public void clearCache() {}
        public Object readMetadata(String a, String b, String c, String d) { return null; }
        public Object readExtraMetadata(String a, String b, String c, String d) { return null; }
        public long getRowLimit() { return 0; }
        public void start() {}
        public void finish() {}
        public void process(RecordKey key) {}
    }

    @Test
    void schemaReaderFollowsTheContext() throws Exception {
        DataContext context = new DataContext();
        context.setDefaults("Main", "dbo");
        Reader r = new Reader(context);
        // With no capabilities set, a null catalog or schema takes the default, an explicit name
        // is kept, and the types are TABLE then VIEW.
        assertEquals(List.of("Main", "X", "dbo", "TABLE", "VIEW"),
                List.of(r.resolveCatalog(null), r.resolveCatalog("X"), r.resolveSchema(null), r.supportedTypes.get(0), r.supportedTypes.get(1)));
        r.loadRoot();
        r.loadTable(new TableReference("Cat", "Sch", "Orders"));
        // loadRoot lists with null names and type ROOT; loadTable passes the reference's three
        // parts and type TABLE.
        assertEquals(List.of("null/null/null/ROOT", "Cat/Sch/Orders/TABLE"), r.listed);

        context.setSupported(ProviderCapability.SupportsMultipleCatalogs, true);
        context.addService(TableTypeConfig.class, new TableTypeConfig() {
            public String[] getTableTypes() { return new String[] {"TABLE", "SYSTEM TABLE"}; }
            public String[] getViewTypes() { return new String[] {"VIEW"}; }
        });
        // With multiple catalogs supported a null catalog is no longer defaulted, and the
        // service's table types come before its view types.
        r = new Reader(context);
        assertEquals(List.of("TABLE", "SYSTEM TABLE", "VIEW"), r.supportedTypes);
        assertNull(r.resolveCatalog(null));
        assertEquals("dbo", r.resolveSchema(null));

        context.setSupported(ProviderCapability.SupportsMultipleSchemas, true);
        context.setSupported(ProviderCapability.SupportsOnlyCatalogOrSchema, true);
        // With SupportsOnlyCatalogOrSchema also set, even explicit catalog and schema names
        // resolve to null.
        r = new Reader(context);
        assertNull(r.resolveCatalog("X"));
        assertNull(r.resolveSchema("Y"));
    }

    /**
     * Joins "catalog.procedure" pairs with spaces; a null catalog prints as "null".
     */
    private static String names(ProcedureInfoList list) throws ApiException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getProcedures().length; i++) {
            b.append(list.getCatalogName(i)).append('.').append(list.getProcedureName(i)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    void procedureListFindsSortsAndFilters() throws Exception {
        ProcedureInfoList list = new ProcedureInfoList(new ProcedureInfo[] {
                new ProcedureInfo("Sales", "dbo", "UpdateTotals", "PROCEDURE"),
                new ProcedureInfo("Admin", "dbo", "GetRate", "FUNCTION"),
                new ProcedureInfo(null, "dbo", "Cleanup", "PROCEDURE")});
        assertEquals("FUNCTION", list.getValue(1, "ProcedureType"));
        // Lookup by name ignores case, so "getrate" finds GetRate.
        assertEquals("Admin", list.getValue("getrate", "CatalogName"));
        // Index 3 is one past the last of three entries.
        assertEquals("Invalid procedure index [3].", assertThrows(ApiException.class, () -> list.getValue(3, "ProcedureName")).getMessage());
        assertEquals("Invalid procedure name 'x'", assertThrows(ApiException.class, () -> list.getValue("x", "ProcedureName")).getMessage());

        list.sort();
        // Sorting orders by catalog, with the null catalog first.
        assertEquals("null.Cleanup Admin.GetRate Sales.UpdateTotals", names(list));
        ProcedureInfoList sales = new ProcedureInfoList(list.getProcedures());
        // The copy is filtered by catalog name regardless of case.
        sales.filter(0, "CatalogName", "sales");
        assertEquals("Sales.UpdateTotals", names(sales));
        list.filter(1001, null, null);
        // Filtering the copy left the original list with all three entries; this filter then
        // removes GetRate.
        assertEquals("null.Cleanup Sales.UpdateTotals", names(list));
    }
}
