package JalraVio;

/**
 * Small text and value helpers shared by the program.
 */
public class ValueUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNumeric(String text) {
        try {
            // The text is trimmed. "NaN", "Infinity" and hex floats count as numeric. Null gives
            // false, since its NullPointerException is caught here.
            Double.parseDouble(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static double parseDouble(String text, double defaultValue) {
        // Non-numeric text throws NumberFormatException, unlike isNumeric. Whitespace-only text is
        // not empty here, so it throws too.
        return isEmpty(text) ? defaultValue : Double.parseDouble(text.trim());
    }

    /** An exception's message, or its class name when it has none. */
    public static String getMessage(Throwable ex) {
        // Throwable.toString() with no message is the class name alone.
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    /** Text equality ignoring case; null equals only null. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * Whether the texts are the same (with their case only when caseSensitive is set): despite the name, the
     * callers (ObjectInsertOperation.buildPhaseBody) take true for the column they name.
     */
    public static boolean notEquals(String a, String b, boolean caseSensitive) {
        return caseSensitive ? java.util.Objects.equals(a, b) : equalsIgnoreCase(a, b);
    }

    /** The text as an int; defaultValue when empty; an error when it is not a whole number. */
    public static int toInt(String text, int defaultValue) throws ApiException {
        if (isEmpty(text)) {
            return defaultValue;
        }
        try {
            // " 42 " gives 42. Text beyond int range also raises the error.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw ApiErrors.create(327683, "Could not parse '{0}' as an integer.", text);
        }
    }

    public static int toInt(String text) throws ApiException {
        return toInt(text, 0);
    }

    public static String fromInt(int value) {
        return Integer.toString(value);
    }

    /** "true" or "false" in any case; defaultValue for other text. */
    public static boolean toBoolean(String text, boolean defaultValue) {
        // Null or other text gives defaultValue; "TRUE" and "false" match in any case.
        return "true".equalsIgnoreCase(text) || (!"false".equalsIgnoreCase(text) && defaultValue);
    }

    public static boolean parseBoolean(String text, boolean defaultValue) {
        return toBoolean(text, defaultValue);
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        // toLowerCase() uses the default locale. In Turkish "I" becomes a dotless i, so a
        // case-insensitive match can fail. Either null gives false.
        return text != null && part != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
    }

    public static String defaultIfNull(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }

    public static String defaultIfEmpty(String text, String defaultValue) {
        return isEmpty(text) ? defaultValue : text;
    }

    public static String ifEmpty(String text, String defaultValue) {
        return defaultIfEmpty(text, defaultValue);
    }

    /** A list as its elements joined by ","; other values as their text; null as "". */
    public static String stringify(Object value) {
        if (value instanceof Iterable) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Iterable<?>) value) {
                // A null element prints as "null". An empty list gives "", the same as a null
                // value.
                sb.append(sb.length() == 0 ? "" : ",").append(item);
            }
            return sb.toString();
        }
        return value == null ? "" : value.toString();
    }

    /** The name a filter operator is recorded under in a QueryParam. */
    public static String operatorName(FilterOperator operator) {
        // The enum constant's name, so renaming a constant changes what is recorded.
        return operator.name();
    }

    /** "ASC" or "DESC" (lower case when asked) for an ORDER BY term. */
    public static String sortOrder(SortTerm term, boolean lowerCase) {
        // A null direction or anything other than DESC gives ASC.
        String order = "DESC".equalsIgnoreCase(term.getDirection()) ? "DESC" : "ASC";
        return lowerCase ? order.toLowerCase() : order;
    }

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    /** The parts of the text between the separators (empty parts kept); none for null. */
    public static String[] split(String text, String separator) {
        // Pattern.quote makes "." or "|" literal. The -1 keeps trailing empty parts: "a,,b," gives
        // four parts, and "" gives one empty part.
        return text == null ? new String[0] : text.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /** Whether the text contains every part (with all false: any part). */
    public static boolean containsAll(String text, String[] parts, boolean ignoreCase, boolean all) {
        for (String part : parts) {
            // With all, the first missing part returns false. Without it, the first present part
            // returns true. An empty parts array returns all.
            if (contains(text, part, ignoreCase) != all) {
                return !all;
            }
        }
        return all;
    }

    public static boolean endsWith(String text, String end, boolean ignoreCase) {
        // An end longer than the text gives a negative offset, so regionMatches returns false. A
        // null end throws.
        return text != null && text.regionMatches(ignoreCase, text.length() - end.length(), end, 0, end.length());
    }

    public static String replace(String text, String part, String replacement) {
        return text == null ? null : text.replace(part, replacement);
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Unlike toInt, bad or overflowing text gives the default instead of an error.
            return isEmpty(text) ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String toText(int value) {
        return fromInt(value);
    }

    public static String fromBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String newGuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public static String getErrorMessage(Throwable ex) {
        return getMessage(ex);
    }

    /** The name without the characters that are not letters, digits or '_'. */
    public static String normalizeName(String name) {
        // Non-ASCII letters are removed too, so "é" disappears.
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "");
    }

    /** The path with single separators, starting with one when leading is set. */
    public static String normalizePath(String path, boolean leading, String separator) {
        // With "/", "a//b///c" becomes "a/b/c". quoteReplacement keeps a "$" or "\" separator
        // literal.
        String normalized = path.replaceAll("(" + java.util.regex.Pattern.quote(separator) + ")+", java.util.regex.Matcher.quoteReplacement(separator));
        return leading && !normalized.startsWith(separator) ? separator + normalized : normalized;
    }

    /** The index ("[2]") put after the path's first step: modifiers/name gives modifiers[2]/name. */
    public static String appendIndex(String path, String index) {
        // A leading slash is skipped, so "/a/b" gives "/a[2]/b". A path with no slash gets the
        // index at its end.
        int slash = path.indexOf('/', path.startsWith("/") ? 1 : 0);
        return slash < 0 ? path + index : path.substring(0, slash) + index + path.substring(slash);
    }

    /** Copies each value (all of a name's values) into target; with overwrite false, names target has stay. */
    public static void copyProperties(ValueMap source, ValueMap target, boolean overwrite) {
        for (String name : source.getKeys()) {
            if (overwrite || target.getCount(name) == 0) {
                for (int i = 0; i < source.getCount(name); i++) {
                    // The first value goes under the plain name and the rest under name + "#", the
                    // form setErrorPaths uses for every path.
                    target.put(i == 0 ? name : name + "#", source.getAt(name, i));
                }
            }
        }
    }

    /** Names where a request's error answers hold their messages and codes (errorpaths, errorcodepaths). */
    public static void setErrorPaths(ValueMap values, String[] messagePaths, String[] codePaths) {
        for (String path : messagePaths) {
            values.put("errorpaths#", path);
        }
        for (String path : codePaths) {
            values.put("errorcodepaths#", path);
        }
    }
}
