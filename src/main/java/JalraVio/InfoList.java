package JalraVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list of metadata items, read by row or by name. sort() orders them by the subclass's compare(),
 * filter() keeps those its matches() accepts.
 */
public abstract class InfoList implements Comparator<Object> {
	protected final List<Object> items;

	protected InfoList(Object[] infoList) {
		// The copy is growable and detached from the caller's array. A bare Arrays.asList would
		// throw on removeIf in filter().
		items = new ArrayList<Object>(Arrays.asList(infoList));
	}

	public Object getAt(int rowIndex) throws ApiException {
		if (rowIndex < 0 || rowIndex >= items.size()) {
			// The subclass is expected to throw. If it returns, items.get throws
			// IndexOutOfBoundsException.
			throwInvalidIndex(rowIndex);
		}
		return items.get(rowIndex);
	}

	public Object get(String name) throws ApiException {
		for (Object item : items) {
			// The first item whose name matches wins, ignoring case.
			if (ValueUtils.equalsIgnoreCase(getName(item), name)) {
				return item;
			}
		}
		throwInvalidName(name);
		// Reached only when throwInvalidName returns without throwing.
		return null;
	}

	public abstract String getValue(int rowIndex, String column) throws ApiException;

	public abstract String getValue(String key, String column) throws ApiException;

	public void sort() {
		// The list is its own Comparator, so the order is whatever the subclass's compare() gives.
		items.sort(this);
	}

	/**
	 * Keeps the items that match the column, attribute and value.
	 */
	public void filter(int column, String attr, String value) {
		// The column goes to matches(), which by default ignores it and compares attr.
		items.removeIf(item -> !matches(item, column, attr, value));
	}

	/**
	 * Whether the item's value of the attribute equals the value (ignoring case); a null value matches all.
	 */
	protected boolean matches(Object object, int column, String attr, String value) {
		return value == null || ValueUtils.equalsIgnoreCase(getColumnValue(object, attr), value);
	}

	protected abstract String getColumnValue(Object object, String column);

	protected abstract String getName(Object o);

	/**
	 * Compares two names ignoring case, a null first.
	 */
	protected int compareNames(String name1, String name2) {
		if (name1 == null) {
			return name2 == null ? 0 : -1;
		}
		return name2 == null ? 1 : name1.compareToIgnoreCase(name2);
	}

	protected abstract void throwInvalidIndex(int index) throws ApiException;

	protected abstract void throwInvalidName(String name) throws ApiException;
}
