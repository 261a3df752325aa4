/*
 * Exposes a statement's parameters, with the field catalog describing their columns, through
 * JDBC's ParameterMetaData; its methods are inherited from ParameterMetadataBase.
 */
package JalraVio;

import java.sql.ParameterMetaData;
import java.util.List;

/**
 * The java.sql.ParameterMetaData of a statement's parameters.
 */
public class QueryParameterMetadata extends ParameterMetadataBase implements ParameterMetaData {
    public QueryParameterMetadata( List<QueryParameter> params, FieldCatalog fields ) {
        super( params, fields );
    }
}
