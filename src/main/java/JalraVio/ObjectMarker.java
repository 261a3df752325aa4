package JalraVio;

/**
 * Marker interface with no members; implementing it adds no behaviour.
 */
interface ObjectMarker {
}
