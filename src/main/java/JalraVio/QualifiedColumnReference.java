package JalraVio;

// A column reference with a qualifier (e.g. the catalog and schema of its table).
public class QualifiedColumnReference extends ColumnReference
{
    private final String qualifier;

    public QualifiedColumnReference(String name, String tableName, String dataType, String qualifier)
    {
        super(name, tableName, dataType);
        this.qualifier = qualifier;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    @Override
    public String toString()
    {
        return qualifier + "." + super.toString();
    }
}
