package JalraVio;

/**
 * Receives the characters a CharDecoder decodes.
 */
public interface CharSink
{
	void onCharacters(char[] chars, int offset, int length) throws Exception;

	/** The charset the sink wants the bytes read in, or null for the decoder's own. */
	String getPreferredCharset();
}
