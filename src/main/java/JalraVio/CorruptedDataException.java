package JalraVio;

import java.io.IOException;

/**
 * Compressed data that does not decode to a valid stream.
 */
public class CorruptedDataException extends IOException {
    public CorruptedDataException() {
        super("Compressed data is corrupt");
    }
}
