/*
 * Checks that Adler32Checksum gives the same value whether the bytes arrive in one update or two,
 * and that toBytes writes that value high byte first.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Adler32ChecksumTest
{
    @Test
    void checksumOfWikipediaInOneAndTwoPieces()
    {
        byte[] text = "Wikipedia".getBytes(StandardCharsets.US_ASCII);
        Adler32Checksum whole = new Adler32Checksum();
        whole.update(text, 0, text.length);
        assertEquals(0x11E60398L, whole.getValue());
        assertArrayEquals(new byte[] { 0x11, (byte) 0xE6, 0x03, (byte) 0x98 }, whole.toBytes());

        Adler32Checksum pieces = new Adler32Checksum();
        // Offsets 0 to 4 and 4 to 9 cover all nine bytes, so the split must not change the result.
        pieces.update(text, 0, 4);
        pieces.update(text, 4, 5);
        assertEquals(whole.getValue(), pieces.getValue());
    }
}
