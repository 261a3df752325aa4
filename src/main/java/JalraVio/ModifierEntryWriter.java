package JalraVio;

import java.util.List;

/**
 * Sets values into ModifierGroup nodes by path and writes the nodes as a JSON document.
 */
public class ModifierEntryWriter
{
	/**
	 * Sets the value at the path, in the node that has that path or in a new one added to the list; valueType
	 * is a JsonValueType. The type name and the three flags (which callers pass false) are not used.
	 */
	public static void setValue(List nodes, String path, String typeName, String value, int valueType, boolean flag1, boolean flag2, boolean flag3)
	{
		ModifierGroup node = find(nodes, path);
		if(node == null)
		{
			node = new ModifierGroup(path.substring(path.lastIndexOf('/') + 1), path);
			nodes.add(node);
		}
		node.value = value;
		node.valueType = valueType;
	}

	/** The JSON of every value node (a node without children, with a path and a value). */
	public static String toJson(List nodes)
	{
		JsonBodyBuilder body = new JsonBodyBuilder();
		write(nodes, body);
		return body.toString();
	}

	private static void write(List nodes, JsonBodyBuilder body)
	{
		for(Object item : nodes)
		{
			ModifierGroup node = (ModifierGroup) item;
			if(node.children.isEmpty() && node.path != null && node.value != null)
			{
				body.set(node.path, node.value, node.valueType);
			}
			write(node.children, body);
		}
	}

	private static ModifierGroup find(List nodes, String path)
	{
		for(Object item : nodes)
		{
			ModifierGroup node = (ModifierGroup) item;
			if(node.path != null && node.path.equalsIgnoreCase(path))
			{
				return node;
			}
			ModifierGroup found = find(node.children, path);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}
}
