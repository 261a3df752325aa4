package JalraVio;

import java.util.ArrayList;

class ItemSlots
{
    private Item primary = null;
    private Item secondary = null;
    private ArrayList<ItemEntry> items = new ArrayList<>();

	public void setPrimary(Item primaryWeapon)
	{
		this.primary = primaryWeapon;
	}

	public void setSecondary(Item secondaryWeapon)
	{
		this.secondary = secondaryWeapon;
	}
	
	public void addItem(ItemEntry item)
	{
		items.add(item);
	}
}
