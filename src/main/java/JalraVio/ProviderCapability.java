package JalraVio;

/**
 * What a data provider supports, as a DataContext answers it.
 */
public enum ProviderCapability {
  SupportsMultipleCatalogs, SupportsMultipleSchemas, SupportsOnlyCatalogOrSchema
}
