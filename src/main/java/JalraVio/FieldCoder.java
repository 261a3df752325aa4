package JalraVio;

/**
 * Codes a field in a mode; configure takes its length, count and whether its length varies (nothing reads them).
 */
class FieldCoder {
	int mode;

	void configure(int length, int count, boolean variableLength) {
	}
}
