package JalraVio;

/**
 * The settings of the data provider that query code reads.
 */
public class DataContext {
    private final FormatSettings dateFormatter = new FormatSettings("yyyy-MM-dd HH:mm:ss", null);

    public FormatSettings getDateFormatter() {
        return dateFormatter;
    }
}
