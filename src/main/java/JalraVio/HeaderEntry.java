package JalraVio;

/**
 * One header of an outgoing message: field, value and parameters (the part after the first ';'),
 * with the index where it goes in the header list (-1: at the end).
 */
public class HeaderEntry {
	private final int index;
	private final String field;
	private final String value;
	private final String params;

	/**
	 * Parses a header line "Field: value; params".
	 */
	public HeaderEntry(String header) {
		int colon = header.indexOf(':');
		if (colon <= 0) {
			throw new ComponentException("Not a header: " + header);
		}
		String rest = header.substring(colon + 1).trim();
		int semi = rest.indexOf(';');
		this.index = -1;
		this.field = header.substring(0, colon).trim();
		this.value = semi < 0 ? rest : rest.substring(0, semi).trim();
		this.params = semi < 0 ? "" : rest.substring(semi + 1).trim();
	}

	public HeaderEntry(int index, String field, String value, String params) {
		this.index = index;
		this.field = field;
		this.value = value;
		this.params = params;
	}

	public int getIndex() {
		return index;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	/** The header line as sent. */
	@Override
	public String toString() {
		return field + ": " + value + (params.isEmpty() ? "" : "; " + params);
	}
}
