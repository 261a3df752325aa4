package JalraVio;

/**
 * A trigger of a table.
 */
public class TriggerInfo {
}
