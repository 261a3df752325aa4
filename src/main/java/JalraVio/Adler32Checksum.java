package JalraVio;

/**
 * Class Adler32Checksum implements the Adler-32 checksum as defined by RFC 1950.
 */
public class Adler32Checksum implements ChecksumCalculator
{
    int modulus = 65521;
    int sum1 = 1;
    int sum2 = 0;

    /**
     * Updates the Adler-32 checksum value based on a subset of the provided bytes.
     *
     * @param chunk The input bytes to calculate the checksum on
     * @param offset Where to start the checksum
     * @param length How many bytes to checksum.
     */
    @Override
    public void update(byte[] chunk, int offset, int length)
    {
        for (int i = offset; i < (offset + length); i++)
        {
            // Masking with 0xFF reads each byte as 0..255; without it, bytes above 127 would be
            // negative and pull the sum down.
            sum1 = (sum1 + (chunk[i] & 0xFF)) % modulus;
            sum2 = (sum2 + sum1) % modulus;
        }
    }

    /**
     * Returns the current checksum value
     *
     * @return The long checksum value. This value is unsigned.
     */
    @Override
    public long getValue()
    {
        // sum2 fills the high 16 bits and sum1 the low 16; both stay below 65521, so the value
        // always fits in 32 unsigned bits.
        return (((long)sum2 << 16) + sum1);
    }

    public byte[] toBytes()
    {
        long data = getValue();
        byte[] bytes = new byte[4];

        for (int i = 0; i < 4; i++)
        {
            // Big-endian: shifts of 24, 16, 8 and 0 put the high byte first.
            bytes[i] = (byte)((data >> (24 - (i * 8))) & 0xff);
        }

        return bytes;
    }
}
