package JalraVio;

/**
 * Field coder that sets its configuration to 6, 1, false and its mode to 3 on construction.
 */
class FixedLengthCoder extends FieldCoder {
	public FixedLengthCoder() {
		configure(6, 1, false);
		mode = 3;
	}
}
