package JalraVio;

import java.sql.Types;

/**
 * The connector's name of an SQL type (java.sql.Types): string, int, long, double, decimal, boolean,
 * date, datetime, time.
 */
public class TypeNames
{
	public static String getTypeName(int sqlType)
	{
		switch(sqlType)
		{
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return "int";
			case Types.BIGINT: return "long";
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return "double";
			case Types.DECIMAL: case Types.NUMERIC: return "decimal";
			case Types.BOOLEAN: case Types.BIT: return "boolean";
			case Types.DATE: return "date";
			case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return "datetime";
			case Types.TIME: return "time";
			default: return "string";
		}
	}
}
