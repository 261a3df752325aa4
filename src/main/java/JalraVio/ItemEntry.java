/*
 * A marker interface that declares no methods for its implementers.
 */
package JalraVio;

interface ItemEntry
{
}
