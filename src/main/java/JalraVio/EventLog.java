package JalraVio;

/**
 * A log that takes the entries up to its verbosity (1 = least); a caller implements it and gives it to a Session or DataContext.
 */
public interface EventLog {
    void log(int level, LogCategory category, String pattern, Object[] args);
}
