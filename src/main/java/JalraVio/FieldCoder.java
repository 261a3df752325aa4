package JalraVio;

/**
 * Codes a field: its length, count, whether its length varies, and a mode.
 */
class FieldCoder {
	int length;
	int count;
	boolean variableLength;
	/**
	 * configure leaves this untouched, so it stays 0 until it is set directly.
	 */
	int mode;

	void configure(int length, int count, boolean variableLength) {
		this.length = length;
		this.count = count;
		this.variableLength = variableLength;
	}
}
