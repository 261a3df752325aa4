package JalraVio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A byte sink that can be flushed and closed, and told whether closing closes what it wraps.
 */
public interface FlushableSink extends Flushable, Closeable {
    void setCloseWrapped(boolean v);

    void write(byte[] source, int offset, int length) throws IOException;

    void write(int b) throws IOException;
}
