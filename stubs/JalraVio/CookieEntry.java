package JalraVio;

/**
 * Stand-in for the vendor HTTP component's cookie: one cookie of a response's Set-Cookie headers.
 */
public class CookieEntry
{
	public final String name;
	public final String value;

	public CookieEntry(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
