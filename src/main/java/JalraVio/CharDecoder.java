package JalraVio;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes written in pieces into characters for a sink; a character split between two writes is kept
 * until its last byte comes.
 */
public class CharDecoder
{
	private final CharsetDecoder decoder;
	private final CharSink sink;
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public CharDecoder(String charset, CharSink sink)
	{
		String preferred = sink.getPreferredCharset();
		this.decoder = Charset.forName(preferred != null ? preferred : charset).newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.sink = sink;
	}

	public void write(byte[] data, int offset, int length) throws Exception
	{
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(data, offset, length).flip();
		CharBuffer out = CharBuffer.allocate(length + 1);
		decoder.decode(in, out, false);
		pending = in.slice();
		out.flip();
		if(out.hasRemaining())
		{
			sink.onCharacters(out.array(), 0, out.limit());
		}
	}
}
