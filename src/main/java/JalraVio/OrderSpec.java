/*
 * A marker type for ordering specifications: it declares no members to implement.
 */
package JalraVio;

public interface OrderSpec {
}
