package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a query result, read one at a time: next() moves to a row, getValue(index) reads its columns.
 */
public class RowSet
{
	private final String[] columnNames;
	private final List<String[]> rows = new ArrayList<String[]>();
	private int position = -1;

	public RowSet(String[] columnNames)
	{
		this.columnNames = columnNames;
	}

	public void addRow(String[] values)
	{
		rows.add(values);
	}

	public boolean next()
	{
		return ++position < rows.size();
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}

	public int indexOf(String columnName)
	{
		for(int i = 0; i < columnNames.length; i++)
		{
			if(columnNames[i].equalsIgnoreCase(columnName))
			{
				return i;
			}
		}
		return -1;
	}

	public String getValue(int index)
	{
		return rows.get(position)[index];
	}
}
