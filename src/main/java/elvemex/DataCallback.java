/*
 * Callback that receives a raw response, a result string and a list of gift items.
 */
package elvemex;

import java.util.List;

public interface DataCallback {
    public void onResult(String response, String result, List<GiftItem3> giftList);
}
