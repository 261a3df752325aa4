/*
 * Stores a procedure's four describing values under fixed column names in a map that ignores case,
 * so getValue finds them by any spelling of the column name and each typed getter reads through
 * it.
 */
package JalraVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A stored procedure or function: its values by column name (CatalogName, SchemaName, ProcedureName,
 * ProcedureType).
 */
public class ProcedureInfo {
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ProcedureInfo(String catalog, String schema, String name, String procedureType) {
		values.put("CatalogName", catalog);
		values.put("SchemaName", schema);
		values.put("ProcedureName", name);
		values.put("ProcedureType", procedureType);
	}

	public String getCatalog() {
		return getValue("CatalogName");
	}

	public String getSchema() {
		return getValue("SchemaName");
	}

	public String getName() {
		return getValue("ProcedureName");
	}

	public String getProcedureType() {
		return getValue("ProcedureType");
	}

	/**
	 * Any casing of FUNCTION counts, so function or Function also give true; every other type name
	 * gives false.
	 */
	public boolean isFunction() {
		return ValueUtils.equalsIgnoreCase(getProcedureType(), "FUNCTION");
	}

	public String getValue(String column) {
		return values.get(column);
	}
}
