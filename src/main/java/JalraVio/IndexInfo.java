package JalraVio;

/**
 * An index of a table.
 */
public class IndexInfo {
}
