/*
 * Marker interface with no methods; implementing types can be recognised with instanceof.
 */
package JalraVio;

interface Tagged
{

}
