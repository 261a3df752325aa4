package JalraVio;

import java.security.MessageDigest;

/**
 * Feeds the bytes it is given to a message digest.
 */
public class DigestSink {
    private final MessageDigest digest;

    public DigestSink(MessageDigest digest) {
        this.digest = digest;
    }

    public void update(byte[] source, int offset, int length) {
        digest.update(source, offset, length);
    }
}
