/*
 * Holds a primary and a secondary Item, both null until set, and an ordered list of ItemEntry
 * values that only grows.
 */
package JalraVio;

import java.util.ArrayList;

class ItemSlots
{
    private Item primary = null;
    private Item secondary = null;
    private ArrayList<ItemEntry> items = new ArrayList<>();

	public void setPrimary(Item primary)
	{
		this.primary = primary;
	}

	public void setSecondary(Item secondary)
	{
		this.secondary = secondary;
	}
	
	public void addItem(ItemEntry item)
	{
		items.add(item);
	}
}
