package JalraVio;

// A column of a table; in a select list it may carry an alias, and it is an
// aggregate when the column holds an aggregated value.
public class ColumnReference extends Expression
{
    private final String tableName;
    private final String dataType;
    private final String alias;
    private final boolean aggregate;

    public ColumnReference(String name, String tableName, String dataType)
    {
        this(name, tableName, dataType, null, false);
    }

    public ColumnReference(String name, String tableName, String dataType, String alias, boolean aggregate)
    {
        super(name);
        this.tableName = tableName;
        this.dataType = dataType;
        this.alias = alias;
        this.aggregate = aggregate;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getDataType()
    {
        return dataType;
    }

    public String getAlias()
    {
        return alias;
    }

    @Override
    public boolean isAggregate()
    {
        return aggregate;
    }

    @Override
    public String toString()
    {
        return tableName == null ? getName() : tableName + "." + getName();
    }
}
