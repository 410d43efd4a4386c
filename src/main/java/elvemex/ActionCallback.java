/*
 * Single-method callback a caller invokes once an action finishes.
 */
package elvemex;

public interface ActionCallback {
    public void onDone();
}
