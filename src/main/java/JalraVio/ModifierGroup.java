package JalraVio;

import java.util.Vector;

/**
 * A node of a modifier list's JSON read by ModifierParser: an object or array item (its children), or a
 * value with its JsonValueType; path is where ModifierEntryWriter writes it.
 */
public class ModifierGroup
{
	public String name;
	public String value;
	public String path;
	public int valueType = JsonValueType.STRING;
	public Vector<ModifierGroup> children = new Vector<ModifierGroup>();

	public ModifierGroup(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
}
