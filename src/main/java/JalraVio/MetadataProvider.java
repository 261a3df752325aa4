package JalraVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection's local #TEMP tables (e.g. Customers#TEMP): INSERT INTO them adds a row, a SELECT on them
 * reads it back; bulk INSERT and UPDATE take their rows from here.
 */
public class MetadataProvider
{
	private final Map<String, List<ValueMap>> tables = new LinkedHashMap<String, List<ValueMap>>();

	/** Runs an INSERT into or a SELECT from a #TEMP table; an INSERT answers its row. */
	public ValueMap[] execute(ParsedStatement statement) throws ApiException
	{
		Endpoint command = statement.getCommand();
		if(command.getAction() == CrudAction.INSERT && command.getSource() == null)
		{
			ValueMap row = new ValueMap();
			for(ColumnValue column : command.getColumns())
			{
				row.put(column.getName(), column.getExpression() == null ? null : column.getExpression().getValue().value);
			}
			tables.computeIfAbsent(command.getTableName().toLowerCase(), k -> new ArrayList<ValueMap>()).add(row);
			return new ValueMap[] { row };
		}
		if(command.getAction() != CrudAction.SELECT)
		{
			throw ApiErrors.create(327682, "'{0}' statement is not supported on a #TEMP table.", command.getAction());
		}
		return getRows(command.getTableName());
	}

	/** The rows of a #TEMP table as a RowSet of the statement's columns (all the table's for *). */
	public RowSet query(ParsedStatement statement) throws ApiException
	{
		ValueMap[] rows = execute(statement);
		List<String> names = new ArrayList<String>();
		for(ColumnValue column : statement.getCommand().getColumns())
		{
			names.add(column.getName());
		}
		boolean all = names.isEmpty();
		for(int i = 0; all && i < rows.length; i++)
		{
			for(String name : rows[i].getKeys())
			{
				if(!names.contains(name))
				{
					names.add(name);
				}
			}
		}
		RowSet result = new RowSet(names.toArray(new String[0]));
		for(ValueMap row : rows)
		{
			String[] values = new String[names.size()];
			for(int i = 0; i < values.length; i++)
			{
				values[i] = row.get(names.get(i));
			}
			result.addRow(values);
		}
		return result;
	}

	/** The rows of a #TEMP table; an error when no row was ever inserted into it. */
	public ValueMap[] getRows(String tableName) throws ApiException
	{
		List<ValueMap> rows = tables.get(tableName.toLowerCase());
		if(rows == null)
		{
			throw ApiErrors.create(393217, "Table '{0}' not found.", tableName);
		}
		return rows.toArray(new ValueMap[0]);
	}
}
