/*
 * Counts holders in a plain int; decrement returns the count left.
 */
package JalraVio;

class KeyedLockImpl implements KeyedLock
{
	private int holders = 0;

	public void increment()
	{
		holders++;
	}

	public int decrement()
	{
		return --holders;
	}
}
