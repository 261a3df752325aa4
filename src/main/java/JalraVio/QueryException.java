/*
 * An ApiException subtype with no members of its own, told apart by catch type.
 */
package JalraVio;

public class QueryException extends ApiException
{
}
