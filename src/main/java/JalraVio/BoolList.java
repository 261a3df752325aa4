package JalraVio;

/**
 * List whose items are read as boolean values
 */
class BoolList extends ValueList {
	
	/**
	 * Retrieve boolean value
	 */
	public boolean getBoolean( int i ) {
		// Index i must be in range. The item must be a Boolean: another type fails the cast, and
		// null fails on unboxing.
		return ((Boolean) items.get( i )).booleanValue();
	}
}
