package JalraVio;

/**
 * List of ProcedureInfo rows addressed by index or key, with column lookup, filtering and
 * ordering. Items are cast to ProcedureInfo, so any other item type throws ClassCastException.
 */
public class ProcedureInfoList extends InfoList {

	public ProcedureInfoList(ProcedureInfo [] infoList) {
        super(infoList);
	}

    public ProcedureInfoList() {
        super(new ProcedureInfo [0]);
    }

    /**
	 * Returns the procedure catalog name.
	 *
	 * @param rowIndex  The index of the row.
	 */
	public String getCatalogName(int rowIndex) throws ApiException {
		return ((ProcedureInfo)getAt(rowIndex)).getCatalog();
	}

	/**
	 * Returns the procedure schema name.
	 *
	 * @param rowIndex  The index of the row.
	 */
	public String getSchemaName(int rowIndex) throws ApiException {
		return ((ProcedureInfo)getAt(rowIndex)).getSchema();
	}

	/**
	 * Returns the procedure name.
	 *
	 * @param rowIndex  The index of the row.
	 */
	public String getProcedureName(int rowIndex) throws ApiException {
		return ((ProcedureInfo)getAt(rowIndex)).getName();
	}

    /**
     * Returns the list of procedures info in the list.
     */
    public ProcedureInfo [] getProcedures() {
        // Returns a new array in list order. Changing the array does not change the list.
        return items.toArray(new ProcedureInfo [items.size()]);
    }

    @Override
    public String getValue(int rowIndex, String column) throws ApiException {
        return ((ProcedureInfo)getAt(rowIndex)).getValue(column);
    }

    /**
     * @see InfoList#getValue(java.lang.String, java.lang.String)
     */
    @Override
    public String getValue(String key, String column) throws ApiException {
        return ((ProcedureInfo)get(key)).getValue(column);
    }

	/**
	 * Returns the column from the procedure information that corresponds to the
	 * given column name.
	 *
	 * @param procedure  The procedure.
     * @param column     The column name.
	 */
	protected String getColumnValue(ProcedureInfo procedure, String column) {
		// Column names are matched ignoring case. An unknown column name falls back to the
		// procedure name.
		if (ValueUtils.equalsIgnoreCase("CatalogName", column)) {
			return procedure.getCatalog();
        } else if (ValueUtils.equalsIgnoreCase("SchemaName", column)) {
            return procedure.getSchema();
        } else if (ValueUtils.equalsIgnoreCase("ProcedureName", column)) {
            return procedure.getName();
        } else if (ValueUtils.equalsIgnoreCase("ProcedureType", column)) {
            return procedure.getProcedureType();
        } else {
            return procedure.getName();
        }
	}

	/**
	 * Compares two procedures.
     *
	 * @param p1  The first procedure to compare.
	 * @param p2  The second procedure to compare.
     *
	 * @return A negative value if p1 is before p2, a positive value if p1 is after p2, and 0 if they are
	 *         equal.
	 */
	public int compareProcedures(ProcedureInfo p1, ProcedureInfo p2) {
        // A null procedure sorts before any non-null one, and two nulls compare equal.
        if (p1 != null) {
            if (p2 != null) {
                // Ordering is by catalog, then schema, then name; the first difference decides.
                int result = 0;

                //Compare the catalog name
                result = compareNames(p1.getCatalog(), p2.getCatalog());
                if (result != 0) {
                    return result;
                }
                //Compare the schema name
                result = compareNames(p1.getSchema(), p2.getSchema());
                if (result != 0) {
                    return result;
                }
                //Compare the procedure name
                return compareNames(p1.getName(), p2.getName());

            } else {
                return 1;
            }
        } else {
            if (p2 != null) {
                return -1;
            } else {
                return 0;
            }
        }
	}

    protected String getName(ProcedureInfo info) {
        return info.getName();
    }

    /**
	 * Throws an index-out-of-bound exception.
	 *
	 * @param index  The index.
	 */
	@Override
	protected void throwInvalidIndex(int index) throws ApiException  {
		// The bad index is included in the error message.
		throw ApiErrors.create(0, "Invalid procedure index [{0}].", new Object[]{Integer.valueOf(index)});
	}

    @Override
    protected void throwInvalidName(String name) throws ApiException {
        throw ApiErrors.create(0, "Invalid procedure name '{0}'", new Object [] {name});
    }

    protected boolean matches(ProcedureInfo procedure, int column, String attr, String value) {
        // For column 1001, a procedure matches only when it is not a function, and attr and value
        // are ignored. Other columns use the inherited rules.
        if (column == 1001) {
            return (!procedure.isFunction());
        } else {
            return super.matches(procedure, column, attr, value);
        }
    }

    /**
	 * Casts the sorting objects then call back the original method.
	 */
	@Override
	protected boolean matches(Object object, int column, String attr, String value) {
        // These Object overloads cast and delegate to the typed versions. An argument that is not
        // a ProcedureInfo throws ClassCastException.
        return matches((ProcedureInfo)object, column, attr, value);
	}

	/**
	 * Casts the sorting objects then call back the original method.
	 */
	@Override
	protected String getColumnValue(Object object, String column) {
		return getColumnValue((ProcedureInfo)object, column);
	}

    /**
     * @see InfoList#getName(java.lang.Object)
     */
    @Override
    protected String getName(Object o) {
        return getName((ProcedureInfo)o);
    }

	/**
	 * Casts the sorting objects then call back the original method.
	 */
	@Override
	public int compare(Object object1, Object object2) {
		return compareProcedures((ProcedureInfo)object1, (ProcedureInfo)object2);
	}

}
