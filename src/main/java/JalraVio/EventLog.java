package JalraVio;

/**
 * A log that takes the entries up to its verbosity (1 = least); nothing here makes one (Session and DataContext give null).
 */
public interface EventLog {
    void log(int level, LogCategory category, String pattern, Object[] args);
}
