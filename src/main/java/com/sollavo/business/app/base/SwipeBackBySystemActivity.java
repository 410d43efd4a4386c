/*
 * Base activity that wraps its content in a CustomSlidingPaneLayout so a right swipe closes the
 * screen. setContentView optionally styles the status bar, then inflates the layout and places it
 * as the sliding panel above an empty view. As the panel slides, onPanelSlide finishes the
 * activity once it passes a third of its range, and the activity also serves as the pane's
 * InterceptListener. Subclasses turn features off by overriding isSwipeBackEnabled,
 * shouldUseTransparentStatusBar or isSwipeBlocked.
 */
package com.sollavo.business.app.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.xyz.business.R;

import java.lang.reflect.Field;

/**
 * Works in conjunction with {@link CustomSlidingPaneLayout} to provide
 * a swipe-right-to-close gesture.
 * <p>
 * To utilize the swipe-to-close gesture in your Activity, simply extend this class instead
 * of {@link FragmentActivity}
 * <p>
 * Implements {@link PanelSlideListener} in order to end the Activity when the panel
 * opens or slides past a third of its range
 */

public class SwipeBackBySystemActivity extends FragmentActivity implements SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.InterceptListener {

    @Override
    public void setContentView(int layoutResID) {
        // The status bar is configured whether or not swipe-back is enabled.
        if (shouldUseTransparentStatusBar()) {
            setTransparentStatusBar();
        }

        if (!isSwipeBackEnabled()) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent, then handed over as the pane's second child.
            super.setContentView(wrapInSwipeLayout(inflater.inflate(layoutResID, null)));
        }
    }

    /**
     * 设置状态栏透明
     */
    protected void setTransparentStatusBar() {
        try {
            //5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the window must draw system bar backgrounds itself for
                // setStatusBarColor to apply, and the translucent flag is cleared so the color is
                // not overlaid.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_background));
            }
            //6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 content lays out under the status bar with dark icons; on 21 and 22
                // light icons cannot be requested, so the bar is painted black instead, overriding
                // the color set above.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View wrapInSwipeLayout(View wrapped) {
        CustomSlidingPaneLayout mSlidingPaneLayout = new CustomSlidingPaneLayout(this);
        mSlidingPaneLayout.setListener(this);
        // Disable the overhang so the previous screen shows no shadow strip
        try {
            // mOverhangSize is a private SlidingPaneLayout field set by reflection; if it cannot
            // be found the exception is only printed and the default overhang stays.
            Field overhang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhang.setAccessible(true);
            overhang.set(mSlidingPaneLayout, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mSlidingPaneLayout.setPanelSlideListener(this);
        // Transparent so no fade tint is drawn while the panel slides.
        mSlidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // This empty view at index 0 is what the content uncovers as it slides right, so only the
        // window behind shows through.
        View dummy = new View(this);
        dummy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //parent 0
        mSlidingPaneLayout.addView(dummy, 0);

        // The content gets an opaque background so the view beneath does not show through it.
        wrapped.setBackgroundColor(getResources().getColor(R.color.main_background));
        //parent 1
        mSlidingPaneLayout.addView(wrapped, 1);
        return mSlidingPaneLayout;
    }

    @Override
    public void onPanelClosed(View view) {

    }

    @Override
    public void onPanelOpened(View view) {
        // onPanelSlide can reach here on every offset past one third, before the panel is fully
        // open; the activity exits with a slide-out-right animation.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // An offset of 0.4 exceeds 1/3 (about 0.333) and closes the activity; 0.3 does not.
        if (slideOffset > 1.0f / 3) {
            onPanelOpened(view);
        }
    }

    /**
     * 是否需要侧滑返回
     *
     * @return
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    protected boolean usesSwipeLayout() {
        return true;
    }

    @Override
    public boolean isSwipeBlocked() {
        // Default never blocks; subclasses return true to keep the pane from intercepting touches.
        return false;
    }
}
