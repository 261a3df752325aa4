/*
 * The kind of value a FilterCondition's getType reports.
 */
package JalraVio;

public enum LiteralType {
    DATETIME, NULL, STRING, NUMBER, BOOLEAN
}
