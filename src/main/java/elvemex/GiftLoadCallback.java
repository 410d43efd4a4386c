/*
 * For gift panel callers; GiftDataManager.loadGifts may call onLoaded twice for one request.
 */
package elvemex;

import java.util.List;

/**
 * The gift list of one panel tab, with the tag that changes whenever the list does; or the
 * failure to load it.
 */
public interface GiftLoadCallback {

    void onLoaded(List<GiftItem4> gifts, String tag);

    void onError();
}
