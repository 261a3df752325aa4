package JalraVio;

/**
 * Appends a text form of the object to a builder, optionally under a given name.
 */
public interface StringAppendable {
    void appendTo(StringBuilder sb);
    void appendTo(StringBuilder sb, String name);
}
