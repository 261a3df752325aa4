package JalraVio;

/**
 * Given two objects with a type code and an int value (nothing reads them).
 */
public class TypedValue {
  public TypedValue( Object object1, Object object2, int type ) {
  }

  public void setIntValue( int value ) {
  }
}
