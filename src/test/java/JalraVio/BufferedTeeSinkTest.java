/*
 * Checks that BufferedTeeSink holds written bytes in a buffer before passing them to the wrapped
 * stream, feeds the same bytes to a MessageDigest, and closes the wrapped stream only when
 * setCloseWrapped asks it to.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import org.junit.jupiter.api.Test;

class BufferedTeeSinkTest {
    /**
     * Notes the close call and keeps the data, so the test can read the output after close and see
     * whether close reached this stream.
     */
    static class ClosingStream extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    void bytesReachStreamAndDigestInOrder() throws Exception {
        ClosingStream out = new ClosingStream();
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        BufferedTeeSink sink = new BufferedTeeSink(out, md);
        sink.write('a');
        sink.write('b');
        // While the buffer has room, nothing reaches the stream before a flush.
        assertEquals(0, out.size());
        // Only bytes 1 and 2 of "cde" are written, which is why the expected text has no "c".
        sink.write("cde".getBytes(), 1, 2);
        sink.write('f');
        sink.flush();
        assertEquals("abdef", out.toString());
        sink.write('g');
        sink.close();
        assertEquals("abdefg", out.toString());
        assertFalse(out.closed);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("abdefg".getBytes()), md.digest());

        sink.setCloseWrapped(true);
        sink.close();
        assertTrue(out.closed);
    }

    @Test
    void fullBufferIsPassedOnBeforeMoreBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedTeeSink sink = new BufferedTeeSink(out, null);
        // The 1001st write finds 1000 bytes already buffered, so those 1000 are passed on and the
        // last byte waits for flush.
        for (int i = 0; i < 1001; i++) sink.write(i);
        assertEquals(1000, out.size());
        sink.flush();
        assertEquals(1001, out.size());
        // The int 1000 written as a byte keeps its low eight bits, which is what (byte) 1000 also
        // gives.
        assertEquals((byte) 1000, out.toByteArray()[1000]);
    }
}
