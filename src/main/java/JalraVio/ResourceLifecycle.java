package JalraVio;

/**
 * Declares start, per-key process and finish hooks, each of which may throw.
 */
public interface ResourceLifecycle {
	void start() throws Exception;
	void finish() throws Exception;
	void process (RecordKey key) throws Exception;
}
