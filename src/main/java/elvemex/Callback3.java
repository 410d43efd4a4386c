/*
 * Single-method callback that receives a GiftItem4 result.
 */
package elvemex;

public interface Callback3 {
    void onResult(GiftItem4 item);
}
