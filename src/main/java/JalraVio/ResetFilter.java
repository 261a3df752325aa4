package JalraVio;

/**
 * Filter that starts in state 2 and moves to state 0 on any write, ignoring the bytes written.
 */
class ResetFilter extends ByteFilter {
	public ResetFilter() {
		setState(2);
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		setState(0);
	}
}
