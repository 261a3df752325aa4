/*
 * Decodes .lzma test resources with LzmaDecoder into a DictionaryBuffer and compares the output
 * with the expected bytes. decodeFile reads the 13-byte header itself and gives the decoder the
 * split properties byte; other tests show that damaged or shortened input throws.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class LzmaDecoderTest {
    /** Decodes a .lzma file: 13-byte header (properties, dictionary size, uncompressed size), then the data. */
    static byte[] decodeFile( byte[] file ) throws IOException {
        InputStream in = new ByteArrayInputStream(file);
        int props = in.read();
        int dictSize = 0;
        for ( int i = 0; i < 4; i++ )
            dictSize |= in.read() << (8 * i);
        long size = 0;
        for ( int i = 0; i < 8; i++ )
            size |= (long) in.read() << (8 * i);
        DictionaryBuffer out = new DictionaryBuffer(dictSize, size);
        // The properties byte is split into three values: for 93, 93 % 9 = 3, 93 / 9 % 5 = 0 and
        // 93 / 45 = 2.
        new LzmaDecoder(out, new RangeDecoder(in), props % 9, props / 9 % 5, props / 45).decode();
        return out.toByteArray();
    }

    static byte[] resource( String name ) throws IOException {
        return LzmaDecoderTest.class.getResourceAsStream("/" + name).readAllBytes();
    }

    /** The input of lzma-generated.lzma: 1000 pseudo-random bytes, then 4000-byte copies from far back. */
    static byte[] generated() {
        byte[] b = new byte[300000];
        int seed = 1;
        for ( int i = 0; i < 1000; i++ ) {
            seed = seed * 1103515245 + 12345;
            b[i] = (byte) (seed >>> 24);
        }
        for ( int i = 1000, k = 1; i < b.length; i += 4000, k++ ) {
            // src is at most i - 1000, so every byte copied was written at least 1000 positions
            // earlier; the inner loop stops the last copy at the array's end.
            int src = (k * 7919) % (i - 999);
            for ( int j = 0; j < 4000 && i + j < b.length; j++ )
                b[i + j] = b[src + j];
        }
        return b;
    }

    @Test
    void decodesFilesMadeByXz() throws IOException {
        assertArrayEquals(resource("lzma-sample.txt"), decodeFile(resource("lzma-sample.txt.lzma")));
        assertArrayEquals(generated(), decodeFile(resource("lzma-generated.lzma")));
    }

    @Test
    void damagedOrTruncatedStreamThrows() throws IOException {
        byte[] file = resource("lzma-sample.txt.lzma");
        for ( int i = 13; i < file.length; i += 7 ) {
            byte[] damaged = file.clone();
            // Every seventh byte after the header is damaged in turn; each case must throw, and
            // the message names the byte.
            damaged[i] ^= 0x55;
            assertThrows(IOException.class, () -> decodeFile(damaged), "byte " + i);
        }
        // Losing only the final byte must give CorruptedDataException specifically, not just any
        // IOException.
        assertThrows(CorruptedDataException.class, () -> decodeFile(Arrays.copyOf(file, file.length - 1)));
    }
}
