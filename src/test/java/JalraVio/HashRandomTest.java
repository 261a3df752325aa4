package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;
import org.junit.jupiter.api.Test;

class HashRandomTest {
    /** zipcrypto-secret.zip was made by `zip -X -0 -P secret` from hello.txt. */
    @Test
    void decryptsStoredEntryOfZipWithPassword() throws Exception {
        byte[] zip = getClass().getResourceAsStream("/zipcrypto-secret.zip").readAllBytes();
        ByteBuffer header = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int flags = header.getShort(6), time = header.getShort(10) & 0xFFFF, crc = header.getInt(14);
        // Local file header offsets: flags at 6, mod time at 10, CRC at 14, compressed size at 18,
        // and name and extra lengths at 26 and 28. Data starts after the 30 fixed bytes plus those
        // two lengths. The size includes the 12-byte encryption header.
        int size = header.getInt(18), start = 30 + header.getShort(26) + header.getShort(28);

        HashRandom keys = new HashRandom();
        keys.reset("secret".getBytes());
        byte[] plain = new byte[size];
        for (int i = 0; i < size; i++) {
            plain[i] = (byte) (zip[start + i] ^ keys.nextByte());
            // The keys advance on the plaintext byte, so this must follow the decryption of the
            // same byte.
            keys.update(plain[i]);
        }
        // APPNOTE 6.1.6: the check byte is the CRC's high byte, or the time's when a data descriptor follows (flag bit 3)
        int check = (flags & 8) != 0 ? time >>> 8 : crc >>> 24;
        assertEquals((byte) check, plain[11]);
        // Skips the 12-byte encryption header. The entry is stored, so what remains is the file
        // itself.
        byte[] data = Arrays.copyOfRange(plain, 12, size);
        assertEquals("Hello, ZIP crypto!\n", new String(data, "US-ASCII"));
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        assertEquals(crc, (int) crc32.getValue());
    }
}
