package JalraVio;

/**
 * A parameter of a statement, named after the column it stands for.
 */
public class QueryParameter {
    private final String name;

    public QueryParameter( String name ) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
