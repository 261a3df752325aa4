package JalraVio;

/**
 * A connection's session (also called RequestContext, ApiRequest).
 */
public class Session {
    protected EventLog log;

    public EventLog getLog() {
        return log;
    }
}
