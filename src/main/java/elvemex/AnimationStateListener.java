/*
 * Callback pair bracketing one animation's lifetime for its caller.
 */
package elvemex;

/**
 * Told when a one-off animation starts and when it has ended (or failed to load).
 */
public interface AnimationStateListener {
    void onStart();

    void onEnd();
}
