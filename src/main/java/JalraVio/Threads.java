/*
 * Wraps a task in a new thread that is not yet started; the caller must start it.
 */
package JalraVio;

public class Threads {
    public static Thread create(Runnable task) {
        return new Thread(task);
    }
}
