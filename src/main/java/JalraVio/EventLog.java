package JalraVio;

import java.io.PrintStream;
import java.text.MessageFormat;

/**
 * A log that writes the entries up to its verbosity (1 = least) to a stream.
 */
public class EventLog {
    private final int verbosity;
    private final PrintStream out;

    public EventLog(int verbosity, PrintStream out) {
        this.verbosity = verbosity;
        this.out = out;
    }

    public void log(int level, LogCategory category, String pattern, Object[] args) {
        if (level <= verbosity) {
            out.println("[" + category + "] " + MessageFormat.format(pattern, args));
        }
    }
}
