/*
 * An interface with a single method; the implementation decides the thread.
 */
package elvemex;

/**
 * Where a flow's work or its events run: each task given to schedule runs there, in order of
 * arrival for a single-thread store.
 */
public interface CacheStore {

    void schedule(Runnable task);
}
