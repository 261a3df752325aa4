package JalraVio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Range decoder of LZMA: bits coded with adaptive 11-bit probabilities, and direct bits.
 */
public final class RangeDecoder {
    private final InputStream in;
    private int range = 0xFFFFFFFF;
    private int code = 0;

    /**
     * Reads the 5 bytes that start the range-coded data (the first is always 0).
     */
    public RangeDecoder( InputStream in ) throws IOException {
        this.in = in;
        if ( nextByte() != 0 )
            throw new CorruptedDataException();
        for ( int i = 0; i < 4; i++ )
            code = (code << 8) | nextByte();
        if ( code == range )
            throw new CorruptedDataException();
    }

    private int nextByte() throws IOException {
        int b = in.read();
        if ( b < 0 )
            throw new CorruptedDataException();
        return b;
    }

    public void normalize() throws IOException {
        if ( (range & 0xFF000000) == 0 ) {
            code = (code << 8) | nextByte();
            range <<= 8;
        }
    }

    /** True when the data ended where the encoder flushed it. */
    public boolean isFinished() {
        return code == 0;
    }

    public int decodeBit( short[] probs, int index ) throws IOException {
        normalize();
        int prob = probs[index];
        int bound = (range >>> 11) * prob;
        if ( Integer.compareUnsigned(code, bound) < 0 ) {
            range = bound;
            probs[index] = (short) (prob + ((2048 - prob) >>> 5));
            return 0;
        }
        range -= bound;
        code -= bound;
        probs[index] = (short) (prob - (prob >>> 5));
        return 1;
    }

    /** Decodes log2(probs.length) bits, highest first. */
    public int decodeBitTree( short[] probs ) throws IOException {
        int symbol = 1;
        do {
            symbol = (symbol << 1) | decodeBit(probs, symbol);
        } while ( symbol < probs.length );
        return symbol - probs.length;
    }

    /** Decodes log2(probs.length) bits, lowest first. */
    public int decodeReverseBitTree( short[] probs ) throws IOException {
        int symbol = 1;
        int result = 0;
        for ( int i = 0; symbol < probs.length; i++ ) {
            int bit = decodeBit(probs, symbol);
            symbol = (symbol << 1) | bit;
            result |= bit << i;
        }
        return result;
    }

    /** Decodes count bits of probability one half, highest first. */
    public int decodeDirectBits( int count ) throws IOException {
        int result = 0;
        for ( ; count > 0; count-- ) {
            normalize();
            range >>>= 1;
            int bit = Integer.compareUnsigned(code, range) >= 0 ? 1 : 0;
            code -= range & -bit;
            result = (result << 1) | bit;
        }
        return result;
    }
}
