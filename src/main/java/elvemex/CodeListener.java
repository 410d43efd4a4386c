/*
 * Callback that hands a single integer code to its listener.
 */
package elvemex;

public interface CodeListener {
    void onCodeChanged(int code);
}
