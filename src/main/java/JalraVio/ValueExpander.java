package JalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.Vector;

/**
 * Expands function arguments into single values: a JSON array text ("[5,2]") gives its items, any other
 * argument itself.
 */
public class ValueExpander {
    public static Vector<String> expand(String[] arguments) {
        Vector<String> values = new Vector<>();
        for (String argument : arguments) {
            if (argument != null && argument.trim().startsWith("[")) {
                for (JsonElement item : JsonParser.parseString(argument).getAsJsonArray()) {
                    values.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            } else {
                values.add(argument);
            }
        }
        return values;
    }
}
