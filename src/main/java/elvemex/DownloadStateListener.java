/*
 * Callback pair announcing when some operation starts and when it finishes.
 */
package elvemex;

public interface DownloadStateListener {

    void onStart();

    void onFinish();
}
