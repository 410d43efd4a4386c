/*
 * Callback that receives a swiped SwipeItem together with an int value.
 */
package elvemex;

import com.sollavo.business.recycler.swipe.SwipeItem;

public interface SwipeItemListener {
    void onSwipeItem(SwipeItem swipeItem, int i);
}
