/*
 * What release frees, and whether it may be called twice, is left to each implementation.
 */
package elvemex;

/**
 * A store that holds threads and lets them go when released.
 */
public interface ReleasableStore {

    void release();
}
