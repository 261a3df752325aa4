/*
 * Decodes bytes as UTF-8 whatever the platform default is; malformed sequences become replacement
 * characters.
 */
package JalraVio;

import java.nio.charset.StandardCharsets;

public class StringCodec {
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
