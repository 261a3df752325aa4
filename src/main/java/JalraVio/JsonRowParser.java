package JalraVio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a JSON answer: each item at the repeat XPath (e.g. /json/payments; a step "*" takes each
 * member of an object, e.g. /json/responses/*) is a row whose values
 * are named by their path below it, joined by "_" (amount_money_amount); an array gives a name several
 * values. A node at an aggregate XPath is kept whole as JSON under the aggregate's name; values at the
 * document XPaths given to start (e.g. /json/cursor) go into every row. Rows are read when the text is
 * finished and handed one by one to the row listener in the request's context.
 */
public class JsonRowParser
{
	private final Session request;
	private final StringBuilder text = new StringBuilder();
	private final List<ValueMap> rows = new ArrayList<ValueMap>();
	private RowListener rowListener;
	private boolean collectRows;
	private String subRepeatElement;
	private Hashtable aggregates = new Hashtable();
	private Hashtable documentValues = new Hashtable();
	private String repeatXpath = "/json";

	public JsonRowParser(Session request)
	{
		this.request = request;
	}

	public void setRowListener(RowListener rowListener)
	{
		this.rowListener = rowListener;
	}

	public void setCollectRows(boolean collectRows)
	{
		this.collectRows = collectRows;
	}

	public List<ValueMap> getRows()
	{
		return rows;
	}

	public void setValidate(boolean validate)
	{
	}

	public void setNamespaceAware(boolean namespaceAware)
	{
	}

	public void setFormat(String format)
	{
	}

	public void setContentType(String contentType)
	{
	}

	public void setSubRepeatElement(String subRepeatElement)
	{
		this.subRepeatElement = subRepeatElement;
	}

	public void setAggregates(Hashtable aggregates)
	{
		this.aggregates = aggregates;
	}

	public void start(Hashtable documentValues, String repeatXpath, boolean clear)
	{
		this.documentValues = documentValues;
		this.repeatXpath = repeatXpath;
		if(clear)
		{
			text.setLength(0);
			rows.clear();
		}
	}

	public void parse(char[] chars, int offset, int length)
	{
		text.append(chars, offset, length);
	}

	public void finish() throws ApiException
	{
		if(text.toString().trim().isEmpty())
		{
			return;
		}
		JsonElement document;
		try
		{
			document = JsonParser.parseString(text.toString());
		}
		catch(RuntimeException e)
		{
			throw ExceptionFactory.wrap(e);
		}
		ValueMap shared = new ValueMap();
		for(Object path : documentValues.keySet())
		{
			JsonElement value = at(document, (String) path);
			if(value != null && value.isJsonPrimitive())
			{
				shared.put((String) documentValues.get(path), value.getAsString());
			}
		}
		List<ValueMap> found = new ArrayList<ValueMap>();
		JsonElement items = at(document, repeatXpath);
		if(items != null)
		{
			for(JsonElement item : items.isJsonArray() ? items.getAsJsonArray() : java.util.Collections.singletonList(items))
			{
				ValueMap row = new ValueMap();
				flatten(item, repeatXpath, "", row);
				if(ValueUtils.isEmpty(subRepeatElement) || at(item, "/x/" + subRepeatElement) == null)
				{
					found.add(row);
					continue;
				}
				for(JsonElement sub : asList(at(item, "/x/" + subRepeatElement)))
				{
					ValueMap subRow = new ValueMap();
					flatten(sub, repeatXpath + "/" + subRepeatElement, "", subRow);
					copy(row, subRow);
					found.add(subRow);
				}
			}
		}
		for(ValueMap row : found)
		{
			copy(shared, row);
		}
		if(collectRows)
		{
			rows.addAll(found);
		}
		for(ValueMap row : found)
		{
			request.setCurrentRow(row);
			rowListener.rowCompleted(request);
		}
	}

	private void flatten(JsonElement node, String xpath, String name, ValueMap row)
	{
		if(!name.isEmpty() && aggregates.containsKey(xpath.toLowerCase()))
		{
			row.put((String) aggregates.get(xpath.toLowerCase()), node.toString());
		}
		else if(node.isJsonObject())
		{
			for(Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet())
			{
				if(name.isEmpty() && entry.getKey().equals(subRepeatElement))
				{
					continue;
				}
				flatten(entry.getValue(), xpath + "/" + entry.getKey(), name.isEmpty() ? entry.getKey() : name + "_" + entry.getKey(), row);
			}
		}
		else if(node.isJsonArray())
		{
			for(JsonElement item : node.getAsJsonArray())
			{
				flatten(item, xpath, name, row);
			}
		}
		else if(!name.isEmpty())
		{
			row.put(name + "#", node.isJsonNull() ? null : node.getAsString());
		}
	}

	private static void copy(ValueMap from, ValueMap to)
	{
		for(String name : from.getKeys())
		{
			if(to.getCount(name) > 0)
			{
				// the row's own value (a sub-repeat item's id) wins over the one around it
				continue;
			}
			for(int i = 0; i < from.getCount(name); i++)
			{
				to.put(name + "#", from.getAt(name, i));
			}
		}
	}

	private static Iterable<JsonElement> asList(JsonElement node)
	{
		return node.isJsonArray() ? node.getAsJsonArray() : java.util.Collections.singletonList(node);
	}

	/** The node at an XPath whose first step is the document itself (/json/payments). */
	private static JsonElement at(JsonElement document, String xpath)
	{
		JsonElement node = document;
		String[] steps = xpath.split("/");
		for(int i = 2; i < steps.length && node != null; i++)
		{
			if(steps[i].equals("*") && node.isJsonObject())
			{
				// every member of an object, e.g. a bulk answer's responses by key
				JsonArray members = new JsonArray();
				node.getAsJsonObject().entrySet().forEach(member -> members.add(member.getValue()));
				node = members;
				continue;
			}
			node = node.isJsonObject() ? node.getAsJsonObject().get(steps[i]) : null;
		}
		return node;
	}
}
