package JalraVio;

/**
 * A lock shared by all holders of one key; counts its holders.
 */
interface KeyedLock
{
	void increment();

	int decrement();
}
