package JalraVio;

/**
 * A name and value sent with a request, in its URL or its body; operator names the comparison it came from.
 */
public class QueryParam {
    public String name;
    public String value;
    public String operator;
    // set when the value was written into the route's path
    boolean inPath;

    public QueryParam(String name, String value) {
        this(name, value, null);
    }

    public QueryParam(String name, String value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }
}
