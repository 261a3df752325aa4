package JalraVio;

import java.util.Vector;

/**
 * Implement the JSON_MIN function.
 */
public class JsonMinFunction extends SqlFunction {
  /**
   * public constructor.  Creates a new instance of the JSON_MIN function.
   */
  public JsonMinFunction() {
    // Accepts one or two arguments and returns a SQL DOUBLE.
    super("JSON_MIN", java.sql.Types.DOUBLE, 1, 2); //$NON-NLS-1$
  }

  @Override
  public Object evaluate( EvaluationContext executionContext, Object[] functionArguments ) throws Exception {
    JsonDocument json = null;

    checkArgs(functionArguments);
    // When the first argument is a JsonDocument, arguments[0] stays null. Only the other entries
    // are converted to strings.
    String[] arguments = new String[functionArguments.length];

    for( int i = 0; i < functionArguments.length; i++ ) {
      Object argument = functionArguments[i];

      // Only the first argument is tested for being a JSON document. A document in second place is
      // converted like any other value.
      if( ( i == 0 ) && ( argument instanceof JsonDocument ) ) {
        json = (JsonDocument) argument;
      } else {
        arguments[i] = converter.asString(argument, (String) null);
      }
    }

    if( json != null ) {
      // with no path, the document's own items
      String path = JsonPathNormalizer.normalize(arguments.length > 1 ? arguments[1] : "$[x]");
      // If the search throws, the error is written to the session log when one exists, and the
      // function returns null. A path with no numeric match returns 0.0 instead.
      try {
        return evaluateMin(json, path);
      } catch( Exception ex ) {
        Session session = executionContext.getSession();
        if( session != null ) {
          EventLog logger = session.getLog();
          if( logger != null ) {
            Object[] parameters = new Object[2];
            parameters[0] = "JSON_MIN"; //$NON-NLS-1$
            parameters[1] = ValueUtils.getMessage(ex);
            logger.log(3, LogCategory.FUNCTIONS, "{0}: {1}", parameters); //$NON-NLS-1$
          }
        }
      }
    } else {
      // An argument was not a JSON structure.  Let's assume they are all values and find their min.
      Vector<String> values = ValueExpander.expand(arguments);
      // Stays null when every value is empty, so the result is SQL NULL in that case.
      Double result = null;

      for( String v : values ) {
        // Empty values are skipped rather than counted as zero.
        if( !( ValueUtils.isEmpty(v) ) ) {
          try {
            // If conversion throws, the error raised names the offending value.
            double dNew = converter.asDouble(v, 0.0);

            if( result == null ) {
              result = dNew;
            } else if( dNew < result ) {
              result = dNew;
            }
          } catch( Exception ex ) {
            Object[] parameters = new Object[1];
            parameters[0] = v;
            throw SqlErrors.create("Function", SqlErrors.message("The value {0} is not a numeric.", parameters), new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      return result;
    }
    return null;
  }

  /**
   * Find the minimum of any values in the given JSON block at the path provided.
   *
   * @param json The json to search.
   * @param path The path to the values in question.
   * @return The minimum, 0.0 if not found.
   */
  private static double evaluateMin( JsonDocument json, String path ) throws Exception {
    // 0.0 stands for "nothing found" here, unlike the non-JSON branch, which returns null.
    Object oResult = findMinValue(json, path);
    if( oResult == null ) {
      return 0.0;
    }
    return ( (Double) oResult ).doubleValue();
  }

  /**
   * Locate the minimum for any values in the given json at the given path.  This method searches recursively.
   * For example, searching with path "/foo/[x]" would return the minimum of any items in any arrays at /foo/[0], /foo/[1] etc.
   * Searching with a path of "/foo/[x]/bar/[x]" would search all of the possibilities for foo and bar.
   *
   * @param json The json to search.
   * @param path The path to the values in question.
   * @return The minimum, null if not found.
   */
  private static Object findMinValue( JsonDocument json, String path ) throws Exception {
    // Is the path exact (if it exists) or does it contain [x]
    if( !( path.contains("[x]") ) ) //$NON-NLS-1$
    {
      // Confirm the path exists first
      if( !( json.hasPath(path) ) ) {
        // A missing path yields null, so it does not take part in the minimum.
        return null;
      }

      // Exact selection, read the value if it is numeric.
      json.setPath(path);
      // Non-numeric values at an exact path, such as text, are ignored.
      if( ValueUtils.isNumeric(json.getValueText()) ) {
        return ValueUtils.parseDouble(json.getValueText(), 0.0);
      }

      return null;
    }

    // Otherwise recurse into arrays and objects
    Object result = null;
    int pathLength = path.length();
    // Only the first "[x]" is expanded per call, and the rest are left to recursion.
    // "/foo/[x]/bar/[x]" with two children under "/foo/" tries "/foo/[0]/bar/[x]" and
    // "/foo/[1]/bar/[x]".
    int repeatStart = path.indexOf("[x]"); //$NON-NLS-1$
    String shortPath = path.substring(0, repeatStart);
    String nestedPath = path.substring(repeatStart + "[x]".length(), pathLength); //$NON-NLS-1$

    // setPath moves the document's cursor, and the recursive calls move it again. That is why the
    // child count is read once, before the loop.
    json.setPath(shortPath);
    int count = json.getChildCount();
    for( int i = 0; i < count; i++ ) {
      StringBuilder fullPath = new StringBuilder();
      fullPath.append(shortPath);
      fullPath.append("["); //$NON-NLS-1$
      fullPath.append(i);
      fullPath.append("]"); //$NON-NLS-1$
      fullPath.append(nestedPath);

      Object subVal = findMinValue(json, fullPath.toString());
      if( subVal != null ) {
        if( result == null ) {
          result = subVal;
        } else {
          // Strictly smaller wins, so on a tie the earlier value is kept.
          if( ( (Double) subVal ).doubleValue() < ( (Double) result ).doubleValue() ) {
            result = subVal;
          }
        }
      }
    }

    return result;
  }
}
