package JalraVio;

/**
 * Holds a cached payload with its signature, an optional hash, a tag and timing data. Creation and
 * each update reset the timestamp. Validity depends on whether a hash is present: entries with a
 * hash live for their TTL, and entries without one live for a fixed ten hours. The reported age
 * adds the extra milliseconds to the real elapsed time.
 */
public class CacheEntry {
    private long createdAt;
    private String tag;
    private byte[] data;
    private byte[] signature;
    /**
     * Lifetime in seconds, used by isValid only when the hash is non-empty.
     */
    private long ttlSeconds = 0;
    private long extraMillis = 0;
    private byte[] headers = ByteArrays.EMPTY;
    private byte[] hash = ByteArrays.EMPTY;
    private int flags = 0;

    public CacheEntry (byte[] data, byte[] sig) {
        this.data = data;
        this.signature = sig;
        this.createdAt = System.currentTimeMillis();
    }

    public void update(byte[] data, byte[] sig, byte[] hash, long ttlSeconds, String tag) {
        // The short form clears the extra time, the headers and the flags, so hasExtra becomes
        // false.
        update(data, sig, hash, ttlSeconds, 0, ByteArrays.EMPTY, tag, 0);
    }

    public void update(byte[] data, byte[] sig, byte[] hash, long ttlSeconds, long extraMillis, byte[] headers, String tag, int flags) {
        this.data = data;
        this.signature = sig;
        this.createdAt = System.currentTimeMillis();
        this.tag = tag;
        this.ttlSeconds = ttlSeconds;
        this.extraMillis = extraMillis;
        this.headers = headers;
        this.hash = hash;
        this.flags = flags;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getSignature() {
        return signature;
    }



    public boolean hasExtra() {
        return extraMillis > 0 || headers.length > 0;
    }

    public byte[] getHash() {
        return hash;
    }

    public byte[] getHeaders() {
        return headers;
    }


    public long getAge() {
        // Example: an entry updated 5000 ms ago with extraMillis 2000 reports an age of 7000.
        return (System.currentTimeMillis() - createdAt) + extraMillis;
    }

    public int getFlags() {
        return flags;
    }

    public void setTag(String t) {
        tag = t;
    }

    public boolean matchesTag(String t) {
        // A null tag never matches, even when the stored tag is also null.
        return t != null ? t.equals(tag) : false;
    }

    public String getDataKey() {
        return encode(data);
    }


    public boolean isValid() {
        if (hash.length > 0) {
            // Example: with ttlSeconds 30, the entry stays valid until 30000 ms after its last
            // update.
            return (System.currentTimeMillis() < (createdAt + (ttlSeconds * 1000))) ;
        } else {
            if (data == null || data.length == 0) {
                return false;
            }
            // 1000*60*60*10 is 36,000,000 ms, which is ten hours from creation or the last update.
            return (System.currentTimeMillis() < (createdAt + (1000 * 60 * 60 * 10))) ;
        }
    }
    public boolean isNewerThan(CacheEntry e) {
        if (e == null) return true;
        // The test is strictly greater, so of two entries stamped in the same millisecond, neither
        // is newer than the other.
        return (createdAt > e.createdAt);
    }

    public static String encode(byte[] bytes) {
        return StringCodec.fromBytes(ByteEncoder.encode(bytes, true));
    }


    public boolean matchesData(byte[] other) {
        // The lengths must match first; then the bytes are compared one by one, and the loop stops
        // at the first difference.
        if (other.length != data.length) return false;
        boolean match = true;
        for (int ii=0; ii<other.length; ii++) {
            if (other[ii] != data[ii]) {
               match = false;
               break;
           }
        }
        return match;
    }

}
