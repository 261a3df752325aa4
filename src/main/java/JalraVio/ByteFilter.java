package JalraVio;

/**
 * A filter that is written bytes and is told its state (nothing reads it).
 */
abstract class ByteFilter {
	void setState(int state) {
	}

	public abstract void write(byte[] buf, int off, int len);
}
