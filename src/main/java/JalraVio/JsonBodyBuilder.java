/*
 * Each call of set walks the path with child, which makes objects or array elements along the way,
 * and put then stores the value toJson converts at the last step. setRaw, add and put all route
 * through set, so add overwrites in the same way. The root is made on the first set, and clear
 * drops it so the text is "" again.
 */
package JalraVio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

/**
 * A JSON document built from paths such as "/json/query/filter/states[0]" ("/json" is the document; name[i]
 * is element i of an array, a new element when i is past its end) and values of a JsonValueType.
 * Its text is "" while nothing is set.
 */
public class JsonBodyBuilder {
    private JsonObject root;

    public void set(String path, String value, int type) {
        if (root == null) {
            root = new JsonObject();
        }
        JsonElement parent = root;
        String[] parts = path.split("/");
        String last = null;
        for (String part : parts) {
            // Empty steps from the leading "/" are skipped, and "json" is skipped only while no
            // step has been taken. "/json/query/filter/states[0]" gives query and filter as
            // containers and states[0] as the last step.
            if (part.isEmpty() || (last == null && parent == root && part.equals("json"))) {
                continue;
            }
            if (last != null) {
                // Each step becomes a container only once the next step is seen, so the last one
                // is held back for put.
                parent = child(parent, last);
            }
            last = part;
        }
        put(parent, last, toJson(value, type));
    }

    public void setRaw(String path, String json) {
        set(path, json, JsonValueType.RAW);
    }

    public void add(String path, String value, int type) {
        set(path, value, type);
    }

    public void put(String path, String value, int type) {
        set(path, value, type);
    }

    public void clear() {
        root = null;
    }

    @Override
    public String toString() {
        return root == null ? "" : root.toString();
    }

    // the object or array element named by part ("name" or "name[i]") under parent, made when missing
    private static JsonElement child(JsonElement parent, String part) {
        int bracket = part.indexOf('[');
        JsonObject object = parent.getAsJsonObject();
        if (bracket < 0) {
            // A member that exists but is not an object is replaced by an empty object, and its
            // value is lost.
            if (!object.has(part) || !object.get(part).isJsonObject()) {
                object.add(part, new JsonObject());
            }
            return object.get(part);
        }
        JsonArray array = array(object, part.substring(0, bracket));
        int index = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
        // An index past the end appends a single element, so states[5] on an empty array makes
        // element 0.
        if (index >= array.size() || !array.get(index).isJsonObject()) {
            if (index < array.size()) {
                array.set(index, new JsonObject());
            } else {
                array.add(new JsonObject());
                index = array.size() - 1;
            }
        }
        return array.get(index);
    }

    private static void put(JsonElement parent, String part, JsonElement value) {
        int bracket = part.indexOf('[');
        if (bracket < 0) {
            parent.getAsJsonObject().add(part, value);
            return;
        }
        JsonArray array = array(parent.getAsJsonObject(), part.substring(0, bracket));
        int index = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
        // As in child, an index past the end appends at the next free position.
        if (index < array.size()) {
            array.set(index, value);
        } else {
            array.add(value);
        }
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonArray()) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    /**
     * STRING keeps the text, NUMBER parses the trimmed text as a BigDecimal (" 12.50 " gives
     * 12.50), and BOOLEAN makes anything but "true" (any case) false. Other types, RAW among them,
     * parse the text as JSON.
     */
    private static JsonElement toJson(String value, int type) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        try {
            switch (type) {
                case JsonValueType.STRING: return new JsonPrimitive(value);
                case JsonValueType.NUMBER: return new JsonPrimitive(new BigDecimal(value.trim()));
                case JsonValueType.BOOLEAN: return new JsonPrimitive(Boolean.parseBoolean(value.trim()));
                default: return JsonParser.parseString(value);
            }
        } catch (RuntimeException e) {
            // not a number or not JSON: the text itself
            return new JsonPrimitive(value);
        }
    }
}
