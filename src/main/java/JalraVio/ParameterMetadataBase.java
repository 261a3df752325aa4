package JalraVio;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Answers JDBC parameter metadata questions by looking up each query parameter's name in a field
 * catalog. Every per-index method goes through findColumn, which checks the 1-based index first.
 * When no catalog is set, or the catalog lacks the name, the methods fall back to VARCHAR, zero
 * precision and scale, and unknown nullability. The mode is always IN, and signed is always false.
 */
public abstract class ParameterMetadataBase {
    private List<QueryParameter> parameters ;
    private FieldCatalog catalog;
    private boolean initialized = false;

    public ParameterMetadataBase( List<QueryParameter> params, FieldCatalog fields ) {
        this.parameters = params;
        this.catalog = fields;
    }

    /**
     * A null parameter list counts as zero parameters, so checkIndex then rejects every index.
     */
    public int getParameterCount() throws SQLException {
        return (parameters != null ? parameters.size(): 0);
    }

    public String getParameterClassName( int param ) throws SQLException {
        ColumnDefinition col = findColumn( param );
        if ( col != null ) {
        	return JdbcTypes.getClassName( col.getDataType() );
        } else {
        	// Unmatched parameters report the class name for VARCHAR.
        	return JdbcTypes.getClassName( Types.VARCHAR );
        }
    }

    public int getParameterMode( int param ) throws SQLException {
        return ParameterMetaData.parameterModeIn;
    }

    public int getParameterType( int param ) throws SQLException {
        ColumnDefinition col = findColumn( param );
        if ( col != null ) {
        	return col.getDataType();
        } else {
        	return Types.VARCHAR;
        }
    }

    public String getParameterTypeName( int param ) throws SQLException {
    	int type = Types.VARCHAR;
    	ColumnDefinition col = findColumn( param );
		if 	(col != null) {
			type = col.getDataType();
		}

		try {
			// The type number, which defaults to VARCHAR, is turned into a name; any failure is
			// wrapped by SqlErrors.
			return TypeNames.getTypeName( type );
		} catch (Exception  ex) {
			throw SqlErrors.wrap( ex );
		}
    }

    public int getPrecision( int param ) throws SQLException {
        ColumnDefinition col = findColumn( param );
        if ( col != null ) {
        	return col.getPrecision();
        } else {
        	return 0;
        }
    }

    public int getScale( int param ) throws SQLException {
        ColumnDefinition col = findColumn( param );
        if ( col != null ) {
            return col.getScale();
        } else {
            return 0;
        }
    }

    public int isNullable( int param ) throws SQLException {
    	ColumnDefinition col = findColumn( param );
        if ( col != null ) {
        	if ( col.isNullable() ) {
        		return ParameterMetaData.parameterNullable;
        	} else {
        		return ParameterMetaData.parameterNoNulls;
        	}
        } else {
        	return ParameterMetaData.parameterNullableUnknown;
        }
    }

    public boolean isSigned( int param ) throws SQLException {
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // True when this object is an instance of the given class or interface.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Casts this object when its class is assignable to the requested type; any other type
        // throws SQLException.
        if (iface.isAssignableFrom(getClass())) {
            return iface.cast(this);
       } else {
            throw new SQLException( "Cannot unwrap to " + iface.getName() );
        }
    }

    void checkIndex( int index ) throws SQLException {
        int len = getParameterCount();
        // Indexes are 1-based: with 3 parameters, 1 to 3 pass, while 0 and 4 throw.
        if ( index < 1 || index > len ) {
            throw SqlErrors.create( "Metadata", "Index [{0}] in the parameter metadata is out of range.", index );
        }
    }

    private ColumnDefinition findColumn( int param ) throws SQLException {
    	ColumnDefinition col = null;
    	
    	checkIndex( param );
    	if ( parameters != null && catalog != null ) {
    		// The 1-based index maps to list position param - 1, so index 2 reads the second
    		// parameter's name.
    		String name = parameters.get( param - 1 ).getName();
    		// Only names the catalog contains are fetched; any other name leaves col null, which
    		// triggers the fallback values.
    		if ( catalog.contains( name ) ) {
                try {
                    col = catalog.getColumn( name );
                } catch (Exception ex) {
                    throw SqlErrors.wrap( ex );
                }
            }
    	}
    	
    	return col;
    }
}
