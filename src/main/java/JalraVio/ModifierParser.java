package JalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Vector;

/**
 * Reads JSON (a modifier list's modifiers) into ModifierGroup nodes: the root at rootPath, item i of a
 * top-level array at rootPath/rootName[i], each field below its parent's path.
 */
public class ModifierParser
{
	/** A vector whose first element is the root; an empty or null text gives a root without children. */
	public Vector parse(String rootPath, String rootName, String json, boolean keepNulls) throws ApiException
	{
		ModifierGroup root = new ModifierGroup(rootName, rootPath);
		if(!ValueUtils.isEmpty(json))
		{
			try
			{
				JsonElement document = JsonParser.parseString(json);
				if(document.isJsonArray())
				{
					for(int i = 0; i < document.getAsJsonArray().size(); i++)
					{
						root.children.add(read(rootName, rootPath + "/" + rootName + "[" + i + "]", document.getAsJsonArray().get(i), keepNulls));
					}
				}
				else
				{
					root.children.addAll(read(rootName, rootPath, document, keepNulls).children);
				}
			}
			catch(RuntimeException e)
			{
				throw ExceptionFactory.wrap(e);
			}
		}
		Vector result = new Vector();
		result.add(root);
		return result;
	}

	private static ModifierGroup read(String name, String path, JsonElement node, boolean keepNulls)
	{
		ModifierGroup group = new ModifierGroup(name, path);
		if(node.isJsonObject())
		{
			for(Map.Entry<String, JsonElement> field : node.getAsJsonObject().entrySet())
			{
				if(keepNulls || !field.getValue().isJsonNull())
				{
					group.children.add(read(field.getKey(), path + "/" + field.getKey(), field.getValue(), keepNulls));
				}
			}
		}
		else if(node.isJsonArray())
		{
			for(int i = 0; i < node.getAsJsonArray().size(); i++)
			{
				group.children.add(read(name, path.substring(0, path.lastIndexOf('/') + 1) + name + "[" + i + "]", node.getAsJsonArray().get(i), keepNulls));
			}
		}
		else if(!node.isJsonNull())
		{
			group.value = node.getAsString();
			group.valueType = node.getAsJsonPrimitive().isNumber() ? JsonValueType.NUMBER
					: node.getAsJsonPrimitive().isBoolean() ? JsonValueType.BOOLEAN : JsonValueType.STRING;
		}
		return group;
	}
}
