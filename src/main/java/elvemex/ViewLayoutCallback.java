/*
 * Callback receiving a child view with divider, orientation, color, paddings and a size array.
 */
package elvemex;

import android.view.View;

public interface ViewLayoutCallback extends BaseViewCallback {
    public void onViewLayout(View child, int divider, int orientation, int color, int paddingLeft, int paddingRight, int[] size);
}
