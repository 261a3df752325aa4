/*
 * Shares one reference-counted KeyedLock per key: acquire creates it on first use and raises its
 * count, and release lowers the count and drops the entry at zero, both under the map's lock.
 */
package JalraVio;

import java.util.Hashtable;

class KeyedLockRegistry
{
	private Hashtable<String, KeyedLock> locks = new Hashtable<String, KeyedLock>();

	public KeyedLock acquire(String key)
	{
		KeyedLock keyedLock;
		synchronized (locks)
		{
			if (!locks.containsKey(key))
			{
				locks.put(key, new KeyedLockImpl());
			}
			keyedLock = locks.get(key);
			keyedLock.increment();
		}
		return keyedLock;
	}

	public void release(String key)
	{
		synchronized (locks)
		{
			KeyedLock l = locks.get(key);
			if (l != null)
			{
				if (l.decrement() == 0)
					locks.remove(key);
			}
		}
	}
}
