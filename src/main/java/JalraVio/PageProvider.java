package JalraVio;

/**
 * Holds the cursor (page token) of the next page of a statement's rows; the statement is run again with it
 * as its rows@next value until no page is left.
 */
public class PageProvider
{
	private String nextCursor;

	public void setNextCursor(String cursor)
	{
		nextCursor = cursor;
	}

	public void setPageToken(String token)
	{
		setNextCursor(token);
	}

	/** The next page's cursor, once: reading it clears it. */
	public String takeNextCursor()
	{
		String cursor = nextCursor;
		nextCursor = null;
		return cursor;
	}
}
