/*
 * Listener with two argument-free hooks, onStart and onStop.
 */
package elvemex;

public interface SimpleDialogListener {
    void onStart();

    void onStop();
}
