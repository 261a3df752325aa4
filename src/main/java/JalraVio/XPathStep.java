package JalraVio;

import java.util.Vector;

/**
 * A step of an XPath expression, with its filters and child steps, spanning the text from start to end.
 */
public class XPathStep {
  int type;
  String name = "";
  int start;
  int end;
  final Vector<XPathStep> filters = new Vector<XPathStep>();
  final Vector<XPathStep> children = new Vector<XPathStep>();

  public void setType(int type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean hasFilter(int index) {
    return index < filters.size();
  }

  public XPathStep getFilter(int index) {
    return filters.get(index);
  }

  public int getChildCount() {
    return children.size();
  }

  public XPathStep getChild(int index) {
    return children.get(index);
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
