package JalraVio;

/**
 * The part of the program an EventLog entry comes from.
 */
public enum LogCategory {
    FUNCTIONS
}
