/*
 * Hooks a global-layout listener on the root view; each layout pass compares the window's visible
 * bottom with the root height and reports only changes. The last keyboard height is kept here and
 * also shared through ScreenUtils.keyboardHeight for other screens.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's visible height and tells its listener when the soft keyboard shows (with its
 * height) or hides. A drop of more than a quarter of the root height counts as the keyboard.
 * While the keyboard is up a room screen hides its seats, so the listener also hears the seats'
 * visibility. A null listener detaches the watcher.
 */
public class ChatPresenter {

    public interface KeyboardListener {
        /**
         * Overriding onKeyboardShow or onKeyboardHide replaces these defaults, so the seat and
         * height callbacks then stop unless the override calls them.
         */
        default void onKeyboardShow(int height) {
            onSeatChanged(View.GONE);
            onKeyboardHeightChanged(height);
        }

        default void onKeyboardHide(int height) {
            onSeatChanged(View.VISIBLE);
            onKeyboardHeightChanged(0);
        }

        default void onKeyboardHeightChanged(int height) {
        }

        default void onSeatChanged(int visibility) {
        }
    }

    private final View rootView;
    private KeyboardListener listener;
    private int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            check();
        }
    };

    public ChatPresenter(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public ChatPresenter(View view) {
        this.rootView = view.getRootView();
    }

    public void setKeyboardListener(KeyboardListener listener) {
        // Removing first keeps the layout listener from being added twice when the listener is
        // replaced.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        this.listener = listener;
        if (listener != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void check() {
        if (listener == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int totalHeight = rootView.getHeight();
        // Example: a root of 2000 px with a visible bottom of 1400 gives 600, which is over the
        // quarter of 500, so the keyboard counts as shown; a 120 px navigation bar stays under the
        // quarter.
        int height = totalHeight - visible.bottom;
        if (height > totalHeight / 4) {
            // Show repeats only when the height changes, for example when the keyboard switches
            // mode; hide fires only after a show and passes the last height.
            if (height != keyboardHeight) {
                keyboardHeight = height;
                ScreenUtils.keyboardHeight = height;
                listener.onKeyboardShow(height);
            }
        } else if (keyboardHeight > 0) {
            int last = keyboardHeight;
            keyboardHeight = 0;
            listener.onKeyboardHide(last);
        }
    }
}
