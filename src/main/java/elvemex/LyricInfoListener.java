/*
 * Callback interface that receives a single LyricInfo result through onResult.
 */
package elvemex;

public interface LyricInfoListener {
    public void onResult(LyricInfo info);
}
