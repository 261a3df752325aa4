package JalraVio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the bytes of a response as they come.
 */
public class ByteCollector
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void append(byte[] data)
	{
		bytes.write(data, 0, data.length);
	}

	public String asString()
	{
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
