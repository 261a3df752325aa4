package JalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the table schema (resource square-schema.json) and builds the path and query string of requests.
 */
public class QueryStringBuilder {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");
    private static JsonObject schema;

    private static synchronized JsonObject findTable(String tableName, boolean required) throws ApiException {
        if (schema == null) {
            try (InputStream in = QueryStringBuilder.class.getResourceAsStream("/square-schema.json")) {
                schema = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw ApiErrors.wrap("Could not read the table schema: " + e.getMessage(), e);
            }
        }
        for (Map.Entry<String, JsonElement> table : schema.entrySet()) {
            if (table.getKey().equalsIgnoreCase(tableName)) {
                return table.getValue().getAsJsonObject();
            }
        }
        if (required) {
            throw ApiErrors.create(393217, "Table '{0}' not found.", tableName);
        }
        return null;
    }

    /** The columns of a table of the schema (the first argument, the caller's session, is not needed). */
    public static FieldCatalog loadColumns(Object session, String tableName) throws ApiException {
        FieldCatalog catalog = new FieldCatalog();
        for (JsonElement element : findTable(tableName, true).getAsJsonArray("columns")) {
            JsonObject entry = element.getAsJsonObject();
            ColumnDefinition column = new ColumnDefinition(entry.get("name").getAsString(),
                    JDBCType.valueOf(entry.get("type").getAsString()).getVendorTypeNumber(),
                    entry.has("key") && entry.get("key").getAsBoolean());
            for (Map.Entry<String, JsonElement> attribute : entry.entrySet()) {
                if (attribute.getKey().startsWith("other:")) {
                    column.setProperty(attribute.getKey(), attribute.getValue().getAsString());
                }
            }
            catalog.add(column);
        }
        return catalog;
    }

    /** A table's attributes; for a table not in the schema an error when required, else none. */
    public static TableInfo loadTableInfo(Object connection, String tableName, boolean required) throws ApiException {
        TableInfo info = new TableInfo(tableName);
        JsonObject table = findTable(tableName, required);
        if (table != null) {
            for (Map.Entry<String, JsonElement> attribute : table.entrySet()) {
                if (attribute.getKey().startsWith("other:")) {
                    info.setProperty(attribute.getKey(), attribute.getValue().getAsString());
                }
            }
        }
        return info;
    }

    public static TableInfo getTableOptions(Object context, String tableName, boolean required) throws ApiException {
        return loadTableInfo(context, tableName, required);
    }

    public static TableInfo getTableAttributes(Object context, String tableName, boolean required) throws ApiException {
        return loadTableInfo(context, tableName, required);
    }

    /** The route whose {placeholders} the params fill the most (the first route when none fills all), filled. */
    public static String buildPath(List<QueryParam> params, String[] routes) {
        String best = routes[0];
        int bestCount = -1;
        for (String route : routes) {
            int count = 0;
            boolean filled = true;
            Matcher m = PLACEHOLDER.matcher(route);
            while (m.find()) {
                count++;
                filled &= findParam(params, m.group(1)) != null;
            }
            if (filled && count > bestCount) {
                best = route;
                bestCount = count;
            }
        }
        return buildRoutePath(params, best);
    }

    /** The route with each {name} replaced by the value of the param of that name, which then stays off the query. */
    public static String buildRoutePath(List<QueryParam> params, String route) {
        Matcher m = PLACEHOLDER.matcher(route);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            QueryParam param = findParam(params, m.group(1));
            if (param != null) {
                param.inPath = true;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(param == null ? "" : encode(param.value)));
        }
        return m.appendTail(sb).toString();
    }

    /** "?a=1&b=2" of the params not in the path, or "" when there are none. */
    public static String buildQuery(List<QueryParam> params) {
        String query = buildParams(params, true, false, false);
        return query.isEmpty() ? "" : "?" + query;
    }

    public static String buildParams(List<QueryParam> params, boolean encode, boolean withPathParams, boolean withEmpty) {
        StringBuilder sb = new StringBuilder();
        for (QueryParam param : params) {
            if ((param.inPath && !withPathParams) || (ValueUtils.isEmpty(param.value) && !withEmpty)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(param.name).append('=').append(encode ? encode(param.value) : param.value);
        }
        return sb.toString();
    }

    public static String operatorSymbol(FilterOperator operator) {
        switch (operator) {
            case IN: return "IN";
            case SMALLER: return "<";
            case SMALLER_EQUAL: return "<=";
            case BIGGER: return ">";
            case BIGGER_EQUAL: return ">=";
            default: return "=";
        }
    }

    /** The value of the first "column = value" condition in the filter tree, or null. */
    public static String getFilterValue(FilterNode node, String columnName) {
        if (node instanceof CompoundFilter) {
            String value = getFilterValue(((CompoundFilter) node).getLeft(), columnName);
            return value != null ? value : getFilterValue(((CompoundFilter) node).getRight(), columnName);
        }
        if (node instanceof FilterCondition) {
            FilterCondition condition = (FilterCondition) node;
            if (condition.getOperator() == FilterOperator.EQUAL && ValueUtils.equalsIgnoreCase(condition.getColumn().getName(), columnName)) {
                return condition.getValue();
            }
        }
        return null;
    }

    private static QueryParam findParam(List<QueryParam> params, String name) {
        for (QueryParam param : params) {
            if (param.name.equalsIgnoreCase(name) && !ValueUtils.isEmpty(param.value)) {
                return param;
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The JsonValueType a value of the type name is written as; defaultType for names it does not know. */
    public static int toJsonType(String typeName, int defaultType) {
        switch (String.valueOf(typeName).toLowerCase()) {
            case "string": case "date": case "datetime": case "time": return JsonValueType.STRING;
            case "int": case "long": case "double": case "decimal": return JsonValueType.NUMBER;
            case "boolean": return JsonValueType.BOOLEAN;
            case "aggregate": return JsonValueType.AGGREGATE;
            default: return defaultType;
        }
    }

    public static int toJsonType(int sqlType, int defaultType) {
        return toJsonType(TypeNames.getTypeName(sqlType), defaultType);
    }

    /** A value written for its type: a boolean as true/false ("word" style) or 1/0, a number trimmed. */
    public static String formatValue(String value, String typeName, String booleanStyle) {
        if (value == null) {
            return null;
        }
        if ("boolean".equalsIgnoreCase(typeName)) {
            boolean on = value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
            return "word".equalsIgnoreCase(booleanStyle) ? String.valueOf(on) : on ? "1" : "0";
        }
        return toJsonType(typeName, JsonValueType.STRING) == JsonValueType.NUMBER ? value.trim() : value;
    }

    /** For a column with the attribute (e.g. other:aggregate), adds its XPath below prefix and its name to params. */
    public static void addAggregatePaths(ColumnDefinition column, ValueMap params, String attribute, String xpathsName, String namesName, String prefix) {
        if (!ValueUtils.isEmpty(column.getProperty(attribute))) {
            params.put(xpathsName, prefix + "/" + column.getProperty(attribute));
            params.put(namesName, column.getName());
        }
    }

    /**
     * Puts each column's value under the column's name: the value named by its other:xpath (steps joined by
     * "_"), else by the attribute (other:OutputName), else by its own name, names compared ignoring case.
     */
    public static void applyOutputNames(Map<String, String> values, FieldCatalog columns, String attribute) {
        Map<String, String> byName = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        byName.putAll(values);
        for (ColumnDefinition column : columns.getColumns()) {
            String xpath = column.getProperty("other:xpath");
            for (String key : new String[] { xpath == null ? null : xpath.replace('/', '_'), column.getProperty(attribute), column.getName() }) {
                if (key != null && byName.containsKey(key)) {
                    values.put(column.getName(), byName.get(key));
                    break;
                }
            }
        }
    }

    /** Records, for the columns the query selects (all for *), the row name (other:OutputName) of each column. */
    public static void initValues(Map<String, String> values, FieldCatalog columns, Endpoint query, Map<String, String> mappings) throws ApiException {
        for (ColumnDefinition column : columns.getColumns()) {
            boolean selected = query.getColumns().isEmpty();
            for (ColumnValue named : query.getColumns()) {
                selected |= named.getName().equalsIgnoreCase(column.getName());
            }
            if (selected) {
                mappings.put(ValueUtils.defaultIfEmpty(column.getProperty("other:OutputName"), column.getName()).toLowerCase(), column.getName());
            }
        }
    }

    /** Takes into values the row's values of the mapped names. */
    public static void mergeValues(Map<String, String> values, Map<String, String> rowValues, Map<String, String> mappings) {
        for (Map.Entry<String, String> value : rowValues.entrySet()) {
            if (mappings.containsKey(value.getKey().toLowerCase())) {
                values.put(value.getKey(), value.getValue());
            }
        }
    }

    /** Puts a statement's value into the condition: its text (null for NULL) and its type. */
    public static void render(ValueExpression value, FilterCondition condition) {
        condition.value = value.getValue().value;
        condition.type = value.getValue().getType();
    }

    /** Adds the rows to the session's output, each name that is a column of the table under the column's name. */
    public static void writeRows(Session session, FieldCatalog columns, java.util.Vector<ValueMap> rows) throws ApiException {
        for (ValueMap row : rows) {
            for (String name : row.getKeys()) {
                session.setOutputValue(columns.contains(name) ? columns.getColumn(name).getName() : name, row.get(name));
            }
            session.emitRow();
        }
    }

    /** The options a request's HTTP call reads (its error paths, ...): the request's values. */
    public static ValueMap build(Session request) {
        return request.getValues();
    }

    /** A query's options: the table's settings and, with withConnection, the connection's properties. */
    public static TableInfo build(DbConnection connection, TableInfo settings, boolean withConnection) {
        TableInfo options = new TableInfo(settings.getName());
        options.getProperties().putAll(settings.getProperties());
        for (int i = 0; withConnection && i < connection.getProperties().getKeys().length; i++) {
            String name = connection.getProperties().getKeys()[i];
            options.setProperty(name, connection.getProperty(name));
        }
        return options;
    }
}
