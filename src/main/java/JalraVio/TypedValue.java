package JalraVio;

/**
 * Two objects with a type code and an int value.
 */
public class TypedValue {
  protected final Object object1;
  protected final Object object2;
  protected final int type;
  protected int intValue;

  public TypedValue( Object object1, Object object2, int type ) {
    this.object1 = object1;
    this.object2 = object2;
    this.type = type;
  }

  public void setIntValue( int value ) {
    intValue = value;
  }
}
