package JalraVio;

/**
 * Turns a JSONPath as users write it ("$.a[x].v", "$[x]", "$.a[0]"; [x] means every item) into the
 * JsonDocument path form ("/a/[x]/v", "/[x]", "/a/[0]").
 */
public class JsonPathNormalizer {
    public static String normalize(String path) {
        String steps = path.trim().replaceFirst("^\\$", "").replace(".", "/").replace("[", "/[");
        return ("/" + steps).replaceAll("/+", "/");
    }
}
