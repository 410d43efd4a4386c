/*
 * Callback contract for click, long-click and bind events, each given the View involved.
 */
package elvemex;

import android.view.View;

public interface ViewCallback2 {
    void onViewClick(View view);
    void onViewLongClick(View view);

    void onViewBind(View view);
}
