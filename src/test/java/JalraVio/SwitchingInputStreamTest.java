/*
 * Checks that SwitchingInputStream reads from the stream its selector picks, and that close
 * reaches the wrapped stream only when the authenticated flag is set.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.jupiter.api.Test;

class SwitchingInputStreamTest {
    /**
     * The selector picks between the "one" and "two" streams. The first argument is the stream
     * that close acts on.
     */
    static SwitchingInputStream of(int selector, InputStream stream, boolean authenticated) {
        return new SwitchingInputStream(stream, selector, new ByteArrayInputStream("one".getBytes()),
                new ByteArrayInputStream("two".getBytes()), authenticated);
    }

    @Test
    void readsFromTheSelectedStream() throws IOException {
        // Selector 0 reads from "one", so the first byte is 'o'.
        assertEquals('o', of(0, null, false).read());
        byte[] buf = new byte[3];
        assertEquals(3, of(1, null, false).read(buf, 0, 3));
        assertEquals("two", new String(buf));
    }

    @Test
    void closeClosesStreamOnlyWhenAuthenticated() {
        InputStream failing = new InputStream() {
            public int read() { return -1; }
            public void close() throws IOException { throw new IOException("closed"); }
        };
        // Unauthenticated, close leaves the failing stream alone and throws nothing.
        of(0, failing, false).close();
        ComponentException e = assertThrows(ComponentException.class, () -> of(0, failing, true).close());
        // Authenticated, the IOException from close comes back wrapped as the cause of a
        // ComponentException.
        assertEquals("closed", e.getCause().getMessage());
    }
}
