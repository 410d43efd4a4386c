/*
 * Callback contract for reacting to a click on a gift item, receiving its position.
 */
package elvemex;

import android.view.View;

public interface ItemClickListener {
    //传递下标过去
    public void onItemClick(View view, GiftItem4 model, int position);
}
