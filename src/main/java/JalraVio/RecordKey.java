/*
 * Declares no members, so implementing it requires no methods.
 */
package JalraVio;

public interface RecordKey {
}
