package JalraVio;

import java.util.Arrays;

/**
 * Output window of the LZMA decoder: holds the decoded bytes, gives back earlier ones by distance
 * and repeats them. Ends at the known output size, or at the end marker when the size is unknown (-1).
 */
public final class DictionaryBuffer {
    private final int dictSize;
    private final long outSize;
    private byte[] buf;
    private int pos = 0;
    private boolean ended = false;

    public DictionaryBuffer( int dictSize, long outSize ) {
        this.dictSize = Math.max(dictSize, 1 << 12);
        this.outSize = outSize;
    }

    public void prepare() {
        if ( buf == null )
            buf = new byte[outSize >= 0 ? (int) outSize : 1 << 16];
    }

    public boolean hasSpace() {
        return !ended && (outSize < 0 || pos < outSize);
    }

    public int getPosition() {
        return pos;
    }

    /** The byte dist + 1 places back (0 = the last one), 0 before the start. */
    public int getByte( int dist ) {
        return dist < pos ? buf[pos - dist - 1] & 0xFF : 0;
    }

    public void putByte( byte b ) {
        if ( pos == buf.length )
            buf = Arrays.copyOf(buf, pos * 2);
        buf[pos++] = b;
    }

    /** Copies len bytes from dist + 1 places back; dist -1 is the end marker. */
    public void repeat( int dist, int len ) throws CorruptedDataException {
        if ( dist == -1 && outSize < 0 ) {
            ended = true;
            return;
        }
        if ( dist < 0 || dist >= pos || dist >= dictSize || (outSize >= 0 && pos + len > outSize) )
            throw new CorruptedDataException();
        for ( ; len > 0; len-- )
            putByte((byte) getByte(dist));
    }

    /** The bytes decoded so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(buf, pos);
    }
}
