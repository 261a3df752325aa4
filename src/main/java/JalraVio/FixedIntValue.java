package JalraVio;

/**
 * Value source whose intValue always returns the integer given at construction.
 */
class FixedIntValue extends ValueSource {

    private int fixedValue = 0;

    public FixedIntValue(int value) {
        fixedValue = value;
    }

    @Override
    public int intValue() throws Exception {
        return fixedValue;
    }
}
