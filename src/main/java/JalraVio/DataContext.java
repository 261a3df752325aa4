package JalraVio;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the data provider that query code reads.
 */
public class DataContext {
    private final FormatSettings dateFormatter = new FormatSettings("yyyy-MM-dd HH:mm:ss", null);
    private final Map<ProviderCapability, Boolean> capabilities = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private EventLog log;
    private String defaultCatalog;
    private String defaultSchema;

    public FormatSettings getDateFormatter() {
        return dateFormatter;
    }

    public EventLog getLog() {
        return log;
    }

    public void setLog(EventLog log) {
        this.log = log;
    }

    /** Whether the provider supports the capability; defaultValue when it was not set. */
    public boolean isSupported(ProviderCapability capability, boolean defaultValue) {
        return capabilities.getOrDefault(capability, defaultValue);
    }

    public void setSupported(ProviderCapability capability, boolean supported) {
        capabilities.put(capability, supported);
    }

    public String getDefaultCatalog() {
        return defaultCatalog;
    }

    public String getDefaultSchema() {
        return defaultSchema;
    }

    public void setDefaults(String catalog, String schema) {
        this.defaultCatalog = catalog;
        this.defaultSchema = schema;
    }

    /** The service registered for the type, or null. */
    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public void addService(Class<?> type, Object service) {
        services.put(type, service);
    }
}
