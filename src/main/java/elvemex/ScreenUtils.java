/*
 * Static helpers over display metrics, the platform status bar dimension and InputMethodManager.
 * Many methods are aliases that forward to one body: the padding aliases to applyStatusBarPadding,
 * the sizing aliases to adjustStatusBar, and the keyboard aliases to hideKeyboard and
 * showKeyboard, so a change to a body changes all of its aliases. The one shared state is
 * keyboardHeight, read by getPanelHeight.
 */
package elvemex;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, status bar height and soft keyboard helpers.
 */
public class ScreenUtils {

    /**
     * The Context versions read that context's resources; the versions without arguments use
     * DensityUtils.metrics().
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return DensityUtils.metrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight() {
        return DensityUtils.metrics().heightPixels;
    }

    /** The soft keyboard's last height (ChatPresenter measures it); 0 before it first shows. */
    static int keyboardHeight;

    /** A panel that takes the keyboard's place gets its height, or 260dp before the keyboard showed. */
    public static int getPanelHeight() {
        return keyboardHeight > 0 ? keyboardHeight : dpToPx(260);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 when that resource is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pads the view's top by the status bar height, for screens drawn under the status bar. */
    public static void applyStatusBarPadding(Context context, View view) {
        if (view != null) {
            // Adds to the existing top padding, so calls stack: a top of 10px with a 63px bar
            // becomes 73px, and a second call makes it 136px.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void addStatusBarPadding(Context context, View view) {
        applyStatusBarPadding(context, view);
    }

    public static void adjustForStatusBar(Context context, View view) {
        applyStatusBarPadding(context, view);
    }

    public static void applyTopInset(Context context, View view) {
        applyStatusBarPadding(context, view);
    }

    public static void removeStatusBarPadding(Context context, View view) {
        if (view != null) {
            // Takes one bar height off, clamped at 0: 73px becomes 10px, and 20px becomes 0 rather
            // than a negative padding.
            view.setPadding(view.getPaddingLeft(), Math.max(0, view.getPaddingTop() - getStatusBarHeight(context)),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Gives a placeholder view (or a title bar's top margin) the status bar height. */
    public static void adjustStatusBar(Context context, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Margin params with a non-zero height mark a title bar, which gets a top margin; a height
        // of 0, or params without margins, mark a placeholder whose height becomes the bar height.
        if (lp instanceof ViewGroup.MarginLayoutParams && lp.height != 0) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getStatusBarHeight(context);
        } else if (lp != null) {
            lp.height = getStatusBarHeight(context);
        }
        view.setLayoutParams(lp);
    }

    public static void fitStatusBar(Context context, View view) {
        adjustStatusBar(context, view);
    }

    public static void adjustTopView(Context context, View view) {
        adjustStatusBar(context, view);
    }

    public static void applyStatusBarHeight(Context context, View view) {
        adjustStatusBar(context, view);
    }

    /** A gap between the pages of a full-screen image pager. */
    public static void setupViewPager(Context context, androidx.viewpager.widget.ViewPager pager) {
        // A 10dp gap: at density 3 this is 30px, and the int cast drops any fraction.
        pager.setPageMargin((int) (10 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Readies a search input: its text inset by the given padding on both sides, the focus on it
     * and the keyboard up.
     */
    public static void initInput(Activity activity, EditText input, int padding) {
        input.setPadding(padding, input.getPaddingTop(), padding, input.getPaddingBottom());
        input.requestFocus();
        // The keyboard is requested through the window's soft input mode rather than through
        // InputMethodManager.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, so the keyboard can still
        // be hidden.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
            // show it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** The keyboard is taken as showing when it covers more than a quarter of the window. */
    public static boolean isKeyboardShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // Example: window height 2000px and visible bottom 1400px leave 600px, more than 500px, so
        // the keyboard counts as showing; a height of 0 before layout always gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }
}
