package JalraVio;

/**
 * A catalog of a data source's schema.
 */
public class CatalogInfo {
}
