/*
 * Keeps three int words of state that a password seeds and that each processed byte advances.
 * reset always starts from the same fixed words, so the same password gives the same state.
 * nextByte derives a byte from key2 without changing any state.
 */
package JalraVio;

class HashRandom {
    private int key0 = 0;
    private int key1 = 0;
    private int key2 = 0;

    public HashRandom() {
    }

    public HashRandom(byte[] password) {
        this.reset(password);
    }

    public void reset(byte[] password) {
        this.key0 = 305419896;
        this.key1 = 591751049;
        this.key2 = 878082192;
        this.updateAll(password);
    }

    public byte nextByte() {
        // Only the low 16 bits of key2 are used, with bit 1 forced on.
        int n = (this.key2 & 0xFFFF) | 2;
        return (byte) (n * (n ^ 1) >> 8);
    }

    public void update(byte b) {
        // The order matters: key1 uses the new key0, and key2 uses the new key1.
        this.key0 = ZipCrc.update(this.key0, b);
        this.key1 += this.key0 & 0xFF;
        this.key1 = 1 + this.key1 * 134775813;
        this.key2 = ZipCrc.update(this.key2, (byte)(this.key1 >> 24));
    }

    public void updateAll(byte[] bytes) {
        int n = 0;
        while (n < bytes.length) {
            this.update(bytes[n]);
            ++n;
        }
    }
}
