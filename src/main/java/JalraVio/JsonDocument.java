package JalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;

/**
 * A parsed JSON value read through paths like "/a/[0]/v": "/" steps down, a name selects an object
 * member, "[n]" the n-th item of an array (or the n-th member of an object). "/" is the whole value.
 */
public class JsonDocument {
    private final JsonElement root;
    private JsonElement current;

    public JsonDocument(String json) {
        root = JsonParser.parseString(json);
        current = root;
    }

    public boolean hasPath(String path) {
        return find(path) != null;
    }

    /** Selects the value at the path (none if the path is not there). */
    public void setPath(String path) {
        current = find(path);
    }

    /** The selected value as text: a string's or number's own text, JSON text for objects and arrays. */
    public String getValueText() {
        if (current == null || current.isJsonNull()) return null;
        return current.isJsonPrimitive() ? current.getAsString() : current.toString();
    }

    /** Items of the selected array, or members of the selected object; 0 otherwise. */
    public int getChildCount() {
        if (current == null) return 0;
        return current.isJsonArray() ? current.getAsJsonArray().size() : current.isJsonObject() ? current.getAsJsonObject().size() : 0;
    }

    private JsonElement find(String path) {
        JsonElement e = root;
        for (String step : path.split("/")) {
            if (step.isEmpty()) continue;
            if (step.startsWith("[") && step.endsWith("]")) {
                int i = Integer.parseInt(step.substring(1, step.length() - 1));
                if (e.isJsonArray() && i < e.getAsJsonArray().size()) e = e.getAsJsonArray().get(i);
                else if (e.isJsonObject() && i < e.getAsJsonObject().size()) e = new ArrayList<>(e.getAsJsonObject().asMap().values()).get(i);
                else return null;
            } else if (e.isJsonObject() && e.getAsJsonObject().has(step)) {
                e = e.getAsJsonObject().get(step);
            } else {
                return null;
            }
        }
        return e;
    }
}
