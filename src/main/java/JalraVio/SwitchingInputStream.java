package JalraVio;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that serves every read from one of two streams, fixed at construction by the
 * selector, and that only acts on a third stream when closed.
 */
public class SwitchingInputStream extends InputStream {
    private InputStream stream;
    private int selector; // 0 reads from first, anything else from second
    private InputStream first;
    private InputStream second;
    private boolean isAuthenticated;

    public SwitchingInputStream(InputStream stream, int selector, InputStream first, InputStream second, boolean isAuthenticated) {
        this.stream = stream;
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.isAuthenticated = isAuthenticated;
    }

    @Override
    public int read() throws IOException {
         if ( selector == 0 ) {
            return first.read();
         } else {
             return second.read();
         }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (selector == 0)  {
            return first.read(buffer, offset, length);
        } else {
            return second.read(buffer, offset, length);
        }
    }


    @Override
    public void close () {
        // Only the wrapped stream is closed, and only when isAuthenticated is true; first and
        // second are never closed here. An IOException is rethrown as ComponentException, which
        // must be unchecked, since close declares no exceptions.
        if (isAuthenticated ) {
            try {
                stream.close();
            } catch ( IOException ex ) {
                throw new ComponentException(ex);
            }
        }
    }
}
