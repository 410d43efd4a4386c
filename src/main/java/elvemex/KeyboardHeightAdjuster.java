/*
 * Resizes an activity's main content view to follow the on-screen keyboard. The constructor
 * registers a global layout listener on the first child of the content frame. On every layout
 * pass, adjustLayout measures the visible window frame. Only when that height has changed does it
 * set the view's layout height and request a new layout.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightAdjuster {

    private View contentView;

    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The new instance is not stored anywhere; it stays reachable through the layout listener it
     * registers.
     */
    public static void attach(Activity activity, boolean isFullscreen){
        new KeyboardHeightAdjuster(activity,isFullscreen);
    }


    private KeyboardHeightAdjuster(Activity activity, boolean isFullscreen){
        FrameLayout content = activity.findViewById(android.R.id.content);

        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout(isFullscreen);
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout(boolean isFullscreen) {
        int visibleHeight = computeVisibleHeight(isFullscreen);
        if (visibleHeight != lastVisibleHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            int keyboardHeight = totalHeight - visibleHeight;

            // A gap larger than a quarter of the root height counts as a shown keyboard. For
            // example, with a root of 2000 and a visible height of 1200, the gap is 800, which
            // exceeds 500, so the height becomes 1200 and layout runs after 200 ms. With a visible
            // height of 1800, the gap is 200, so the height becomes 1800 and layout is requested
            // at once.
            if (keyboardHeight > totalHeight / 4) {

                contentParams.height = totalHeight - keyboardHeight;
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView != null) {
                            contentView.requestLayout();
                        }
                    }
                }, 200);
            } else {
                // keyboard probably just became hidden
                contentParams.height = visibleHeight;
                contentView.requestLayout();
            }
            lastVisibleHeight = visibleHeight;
        }

    }


    private int computeVisibleHeight(boolean isFullscreen){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // in fullscreen mode the top offset of the visible frame is excluded
        return isFullscreen ? r.bottom - r.top : r.bottom;

    }


}
