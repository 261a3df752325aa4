package JalraVio;

/**
 * Child step that matches any element.
 *
 */
public class WildcardSelector extends XPathStep {
  /**
   * Constructor
   */
  public WildcardSelector() {
    setType(3);
    setName("*");
  }

  /**
   * Getter for property name.
   *
   * @return Value of property name.
   */
  @Override
  public String getName() {
    // The name comes from filter 0 first, then from the first child, else "". The "*" set in the
    // constructor is never returned. toString prints this as "{ name[start,end] }".
    if( hasFilter(0) ) {
      return getFilter(0).getName();
    } else if( getChildCount() > 0 ) {
      return getChild(0).getName();
    }

    return "";
  }

  /**
   * Returns a String that represents the value of this object.
   *
   * @return a string representation of the receiver
   */
  @Override
  public String toString() {
    return "{ " + getName() + "[" + getStart() + "," + getEnd() + "] }";
  }
}
