package JalraVio;

class HashRandom {
    private int stateA = 0;
    private int counter = 0;
    private int stateC = 0;

    public HashRandom() {
    }

    public HashRandom(byte[] byArray) {
        this.reset(byArray);
    }

    public void reset(byte[] byArray) {
        this.stateA = 305419896;
        this.counter = 591751049;
        this.stateC = 878082192;
        this.updateAll(byArray);
    }

    public byte nextByte() {
        int n = (this.stateC & 0xFFFF) | 2;
        return (byte) (n * (n ^ 1) >> 8);
    }

    public void update(byte by) {
        this.stateA = ZipCrc.update(this.stateA, by);
        this.counter += this.stateA & 0xFF;
        this.counter = 1 + this.counter * 134775813;
        this.stateC = ZipCrc.update(this.stateC, (byte)(this.counter >> 24));
    }

    public void updateAll(byte[] byArray) {
        int n = 0;
        while (n < byArray.length) {
            this.update(byArray[n]);
            ++n;
        }
    }
}
