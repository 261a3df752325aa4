package JalraVio;

/**
 * Represents a Date Offset.
 */
public class DateOffsetValue extends TypedValue {
  /**
   * Creates the value with the offset type.
   */
  public DateOffsetValue( Object object1, Object object2 ) {
    // Both objects go to the base unchanged. Only the type code is fixed here.
    super(object1, object2, 7);
  }

  /**
   * Setter for property offset.
   *
   * @param offset New value of property offset.
   */
  public void setOffset( int offset ) {
    setIntValue(offset);
  }
}
