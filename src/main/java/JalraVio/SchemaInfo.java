package JalraVio;

/**
 * A schema of a catalog.
 */
public class SchemaInfo {
}
