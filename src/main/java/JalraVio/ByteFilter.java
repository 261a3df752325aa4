package JalraVio;

/**
 * A filter that is written bytes and keeps a state.
 */
abstract class ByteFilter {
	int state;

	void setState(int state) {
		this.state = state;
	}

	public abstract void write(byte[] buf, int off, int len);
}
