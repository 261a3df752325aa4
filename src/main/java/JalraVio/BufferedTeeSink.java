package JalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * Buffers single bytes (up to 1000) and passes all data on to this.out and this.digest.
 */
public class BufferedTeeSink implements FlushableSink {
    Vector chunks = new Vector();
    Vector marks = new Vector();
    long bytesWritten = 0;
    private OutputStream out;
    private MessageDigest digest;
    byte[] buffer = new byte[1000];
    int bufferLength = 0;
    private boolean closeWrapped = false;

    @Override
    public void setCloseWrapped(boolean v){
        closeWrapped = v;
    }

    /**
     * Either argument may be null; every write skips a null target, so the sink can feed only the
     * stream or only the digest.
     */
    public BufferedTeeSink(OutputStream out, MessageDigest digest){
        this.out = out;
        this.digest = digest;
    }

    /**
     * Writes any buffered bytes, then length bytes starting at offset, to this.out and this.digest.
     *
     * @param source The array of bytes to be written.
     * @param offset the starting offset in the array.
     * @param length the number of bytes to write.
     * @throws IOException
     */
    @Override
    public void write(byte[] source, int offset, int length) throws IOException {
        // Buffered single bytes go out before the new array, so out and digest see bytes in the
        // order they were written.
        if(bufferLength != 0){
            if(out != null) out.write(buffer, 0, bufferLength);
            if(digest != null) digest.update(buffer, 0, bufferLength);
            bufferLength = 0;
        }
        // Returning before touching source lets flush and close pass a null array.
        if(length == 0) return;
        if(out != null) out.write(source, offset, length);
        if(digest != null) digest.update(source, offset, length);
    }

    /**
     * Adds a byte to this.buffer, first passing a full buffer on to this.out and this.digest.
     *
     * @param b the byte to be written.
     * @throws IOException
     */
    @Override
    public void write(int b) throws IOException {
        // A full buffer is passed on only when a further byte arrives: after 1000 calls nothing
        // has reached out, and the 1001st passes on 1000 and keeps 1.
        if(bufferLength == buffer.length){
            if(out != null) out.write(buffer, 0, buffer.length);
            if(digest != null) digest.update(buffer, 0, buffer.length);
            bufferLength = 0;
        }
        // Only the low 8 bits are kept, so 0x1FF is stored as 0xFF.
        buffer[bufferLength++] = (byte)b;
    }

    /**
     * Calls write with no buffer, length or offset, which writes out any buffered bytes, then flushes this.out.
     *
     * @throws IOException if not possible
     */
    @Override
    public void flush() throws IOException {
        write(null, 0, 0);
        if(out != null) out.flush();
    }

    /**
     * Calls write with no buffer, length or offset, which writes out any buffered bytes.
     * if closeWrapped is true calls this.out.close.
     *
     * @throws IOException if not possible
     */
    @Override
    public void close() throws IOException {
        write(null, 0, 0);
        // closeWrapped starts false, so by default the wrapped stream stays open after close.
        if(out != null && closeWrapped){
            out.close();
        }
    }
}
