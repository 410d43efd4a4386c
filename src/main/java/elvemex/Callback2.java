/*
 * Single-method callback that signals completion and passes no result.
 */
package elvemex;

public interface Callback2 {
    void onComplete();
}
