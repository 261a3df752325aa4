package JalraVio;

/**
 * One parsed JSON value: its type (0 OBJECT, 1 ARRAY, 2 STRING, 3 NUMBER, 4 BOOL, 5 NULL),
 * name ("" outside objects), text ("" for objects and arrays) and path ("$.a[0].b").
 */
public class JsonItem {
    private final int type;
    private final String name;
    private final String value;
    private final String path;

    public JsonItem( int type, String name, String value, String path ) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }
}
