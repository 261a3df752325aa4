/*
 * A marker type for query sources: it declares no members to implement.
 */
package JalraVio;

public interface QuerySource {
}
