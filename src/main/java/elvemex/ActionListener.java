/*
 * Callback interface that receives integer progress updates and a finish notification.
 */
package elvemex;

public interface ActionListener {
    void onProgress(int progress);

    void onFinish();
}
