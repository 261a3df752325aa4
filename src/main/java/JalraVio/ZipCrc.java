package JalraVio;

/**
 * The CRC-32 step (polynomial 0xEDB88320) of ZIP traditional encryption: one byte into a given register.
 */
class ZipCrc {
    static int update(int crc, byte b) {
        crc ^= b & 0xFF;
        for (int i = 0; i < 8; i++) {
            // -(crc & 1) is all ones when the low bit is set, so the polynomial is XORed in
            // without a branch.
            crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
        }
        return crc;
    }
}
