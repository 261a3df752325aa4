/*
 * Checks that acquire returns the same KeyedLock for a key until it has been released as often as
 * acquired: after three acquires and three releases of "a", a new lock is made.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeyedLockRegistryTest
{
	@Test
	void sameLockPerKeyUntilAllReleased()
	{
		KeyedLockRegistry registry = new KeyedLockRegistry();
		KeyedLock first = registry.acquire("a");
		assertSame(first, registry.acquire("a"));
		assertNotSame(first, registry.acquire("b"));
		registry.release("a");
		assertSame(first, registry.acquire("a"));
		registry.release("a");
		registry.release("a");
		assertNotSame(first, registry.acquire("a"));
	}
}
