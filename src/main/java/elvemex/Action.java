/*
 * Callback interface with a single no-argument, no-result call method.
 */
package elvemex;

public interface Action {
    void call();
}
