/*
 * Declares no members, so a class can implement it without adding any methods.
 */
package JalraVio;

public interface ResultTable {
}
