package JalraVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row or a set of request values (also called ResultRow, ResponseRecord): names are matched without case
 * and keep their first spelling; a name may hold several values, and put("name#", v) adds one.
 */
public class ValueMap
{
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final HashMap<String, List<String>> values = new HashMap<String, List<String>>();

	public String get(String name)
	{
		List<String> list = values.get(name.toLowerCase());
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public void put(String name, String value)
	{
		boolean append = name.endsWith("#");
		String key = append ? name.substring(0, name.length() - 1) : name;
		names.putIfAbsent(key.toLowerCase(), key);
		List<String> list = values.computeIfAbsent(key.toLowerCase(), k -> new ArrayList<String>());
		if(!append)
		{
			list.clear();
		}
		list.add(value);
	}

	public void set(String name, String value)
	{
		put(name, value);
	}

	public int getCount(String name)
	{
		List<String> list = values.get(name.toLowerCase());
		return list == null ? 0 : list.size();
	}

	public String getAt(String name, int index)
	{
		return values.get(name.toLowerCase()).get(index);
	}

	public String[] getKeys()
	{
		return names.values().toArray(new String[0]);
	}

	/** The first value of each name, under its spelling. */
	public HashMap<String, String> copyValues()
	{
		HashMap<String, String> copy = new LinkedHashMap<String, String>();
		for(String name : names.values())
		{
			copy.put(name, get(name));
		}
		return copy;
	}

	public Map<String, String> getValues()
	{
		return copyValues();
	}

	/** Removes the values whose names match the pattern ("*" for all, or a name ending in "*"). */
	public void flush(String pattern)
	{
		String prefix = pattern.endsWith("*") ? pattern.substring(0, pattern.length() - 1).toLowerCase() : null;
		names.keySet().removeIf(key -> prefix != null ? key.startsWith(prefix) : key.equals(pattern.toLowerCase()));
		values.keySet().retainAll(names.keySet());
	}
}
