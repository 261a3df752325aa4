package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a #TEMP table that a column's value names (e.g. Variations = 'ItemVariations#TEMP').
 */
public class RowFetcher
{
	/**
	 * The rows of the #TEMP table; null when it has none and they are not required. With skipNulls a row
	 * leaves out its NULL values. The column and child table name what the rows are for, in the error.
	 */
	public static ValueMap[] fetchTempRows(MetadataProvider provider, String tempTable, String column, String childTable, boolean skipNulls, boolean required) throws ApiException
	{
		ValueMap[] rows;
		try
		{
			rows = provider.getRows(tempTable);
		}
		catch(ApiException e)
		{
			if(!required)
			{
				return null;
			}
			throw ApiErrors.create(393220, "The value of {0} names the table {1}, which has no rows{2}.", column, tempTable,
					ValueUtils.isEmpty(childTable) ? "" : " of " + childTable);
		}
		if(!skipNulls)
		{
			return rows;
		}
		List<ValueMap> result = new ArrayList<ValueMap>();
		for(ValueMap row : rows)
		{
			ValueMap kept = new ValueMap();
			for(String name : row.getKeys())
			{
				if(row.get(name) != null)
				{
					kept.put(name, row.get(name));
				}
			}
			result.add(kept);
		}
		return result.toArray(new ValueMap[0]);
	}
}
