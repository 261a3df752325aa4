/*
 * Holds one shared zero-length byte array for code that needs an empty result.
 */
package JalraVio;

public class ByteArrays {
    public static final byte[] EMPTY = new byte[0];
}
