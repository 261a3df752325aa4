/*
 * Checks how CacheEntry decides validity from data, hash and ttlSeconds, how it compares data and
 * tags, encodes its data key, reports age and extra data, and orders entries by newness.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CacheEntryTest {
    @Test
    void validityAgeTagAndData() throws Exception {
        CacheEntry entry = new CacheEntry(new byte[] { 1, 2 }, null);
        assertTrue(entry.isValid()); // no hash: 10 hours while there is data
        assertTrue(entry.matchesData(new byte[] { 1, 2 }));
        assertFalse(entry.matchesData(new byte[] { 1, 3 }));
        // Bytes 0xFF 0xEF split into six-bit groups 63, 62 and 60, which the key writes as "_",
        // "-" and "8", padded with "=".
        assertEquals("_-8=", new CacheEntry(new byte[] { (byte) 0xFF, (byte) 0xEF }, null).getDataKey());

        // Empty data, empty hash and zero ttl leave the entry invalid, and a null tag never
        // matches.
        entry.update(new byte[0], null, ByteArrays.EMPTY, 0, "t");
        assertFalse(entry.isValid());
        assertTrue(entry.matchesTag("t"));
        assertFalse(entry.matchesTag(null));

        entry.update(new byte[0], null, new byte[] { 9 }, 60, "t");
        assertTrue(entry.isValid()); // hash: until ttlSeconds
        // Non-empty data with zero ttl makes the entry invalid again, even though it has a hash.
        entry.update(new byte[] { 1 }, null, new byte[] { 9 }, 0, "t");
        assertFalse(entry.isValid());

        entry.update(new byte[] { 1 }, null, ByteArrays.EMPTY, 0, 5000, ByteArrays.EMPTY, "t", 0);
        assertTrue(entry.getAge() >= 5000 && entry.hasExtra());
        // Waiting lets time pass, so the entry made next counts as newer than the earlier one.
        Thread.sleep(2);
        CacheEntry later = new CacheEntry(new byte[] { 1 }, null);
        assertTrue(later.isNewerThan(entry));
        assertFalse(entry.isNewerThan(later));
        assertTrue(later.isNewerThan(null));
    }
}
