package JalraVio;

/**
 * What a SQL function is evaluated in: the session it runs for and the format its result is given, if any.
 */
public class EvaluationContext {
    private final Session session;
    private final FormatSettings format;

    public EvaluationContext(Session session, FormatSettings format) {
        this.session = session;
        this.format = format;
    }

    public Session getSession() {
        return session;
    }

    public FormatSettings getFormat() {
        return format;
    }
}
