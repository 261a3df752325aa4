package JalraVio;

public class NumberUtils {
    /**
     * Value of an unsigned hexadecimal string without prefix, e.g. "ff" gives 255.
     */
    public static long parseHex(String hex) {
        // Takes up to 16 digits; "ffffffffffffffff" gives -1 as a signed long.
        return Long.parseUnsignedLong(hex, 16);
    }
}
