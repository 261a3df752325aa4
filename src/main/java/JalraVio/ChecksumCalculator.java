package JalraVio;

/**
 * A running checksum over chunks of bytes.
 */
public interface ChecksumCalculator
{
    void update(byte[] chunk, int offset, int length);

    long getValue();
}
