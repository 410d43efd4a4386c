/*
 * A generic supplier whose get() returns a value of type T on demand.
 */
package elvemex;

public interface ValueProvider2<T> {
    T get();
}
