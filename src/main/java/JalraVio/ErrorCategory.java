package JalraVio;

/**
 * What an error is about.
 */
public enum ErrorCategory
{
	OAUTH
}
