package elvemex;

import java.util.List;

/**
 * A user's gift wall as the server gives it: the wall owner's id, the wall's status and its gifts.
 */
public interface GiftWallCallback {
    void onSuccess(String accid, String status, List<GiftItem3> list);
}
