/*
 * Receives a loaded gift wall once, with both counts as strings and the wall's gifts.
 */
package elvemex;

import java.util.List;

/**
 * A user's gift wall as the server gives it: how many gifts it holds, how many of them are lit, and
 * its gifts.
 */
public interface GiftWallCallback {
    void onSuccess(String total, String lighted, List<GiftItem3> list);
}
