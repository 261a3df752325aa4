package JalraVio;

/**
 * A connection as the connector's parts read it (DbConnection is the connection itself).
 */
public interface Database
{
	/**
	 * One property of the connection, looked up by its name.
	 */
	String getProperty(String name);
}
