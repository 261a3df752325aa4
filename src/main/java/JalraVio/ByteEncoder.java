package JalraVio;

import java.util.Base64;

public class ByteEncoder {
    /**
     * Base64 of the bytes, URL- and file-name-safe when urlSafe is true.
     */
    public static byte[] encode(byte[] bytes, boolean urlSafe) {
        return (urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder()).encode(bytes);
    }
}
