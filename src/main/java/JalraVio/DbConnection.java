package JalraVio;

/**
 * A connection to Square (also called Database): its properties (OAuthAccessToken, LocationId, PageSize,
 * BatchSize, UseSandbox, BaseURL, ...), and its MetadataProvider with the local #TEMP tables. Users run SQL
 * on it through SqlExecutor.executeQuery(sql, connection).
 */
public class DbConnection implements Database
{
	private final ValueMap properties = new ValueMap();
	private final MetadataProvider metadataProvider = new MetadataProvider();

	@Override
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}

	public ValueMap getProperties()
	{
		return properties;
	}

	public MetadataProvider getMetadataProvider()
	{
		return metadataProvider;
	}
}
