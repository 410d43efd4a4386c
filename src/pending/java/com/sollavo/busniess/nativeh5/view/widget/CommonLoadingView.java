/*
 * Covers the page with either a loading state that plays an animation or an error state whose taps
 * go to an ErrorClickListener. CommonH5View calls showLoading when a load starts, hideLoading when
 * progress reaches 100, and showError on failure. hideLoading keeps the view up for at least 500
 * ms after the last showLoading.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;
import com.zalronix.li00IIlii0;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.lib.common.util.DrawableUtils;
import com.xyz.wowokaihei.R;

public class CommonLoadingView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout errorLayout;
    private FrameLayout loadingLayout;
    private SVGAImageView loadingAnim;
    private View loadingBg;
    private FrameLayout specialBg;
    private ErrorClickListener errorClickListener;
    /**
     * Set by showLoading and read by hideLoading. It stays 0 until the first showLoading, which
     * makes the elapsed time large and the hide delay 0.
     */
    private long loadStartTime;
    private boolean specialBgEnabled;

    public CommonLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_common_loading, this);
        errorLayout = findViewById(R.id.rl_error);
        loadingLayout = findViewById(R.id.fl_loading);
        loadingAnim = findViewById(R.id.iv_loading);
        loadingBg = findViewById(R.id.loading_bg);
        specialBg = findViewById(R.id.fr_special_bg);
        // The inner loading background is a rounded rectangle with a 12 dp corner radius.
        loadingBg.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#66000000"), DensityUtils.dpToPx(12)));
        setLoadingBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.main_background));
        // Taps on the error layout go to errorClickListener; with no listener set they do nothing.
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick();
                }
            }
        });
    }

    public void setLoadingBackgroundColor(int color) {
        // Colors this whole view, not the inner loading background.
        setBackgroundColor(color);
    }

    public void setLoadingBgVisible(boolean visible) {
        loadingBg.setVisibility(visible ? VISIBLE : GONE);
    }

    public void enableSpecialBg() {
        // Nothing turns this off again, so the special background is set on every later
        // showLoading.
        specialBgEnabled = true;
    }

    public void showLoading() {
        if (specialBgEnabled) {
            specialBg.setBackgroundResource(R.drawable.task_center_dog_h5_load_bg);
        }
        // Recorded before the view becomes visible; hideLoading measures elapsed time from here.
        loadStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        loadingAnim.setVisibility(VISIBLE);
        li00IIlii0.l000(loadingAnim, "common_loading.svga");
        errorLayout.setVisibility(GONE);
    }

    // Keeps the loading view visible for at least 500 ms.
    public void hideLoading() {
        // Example: when hideLoading runs 200 ms after showLoading, the hide is posted with a 300
        // ms delay; after 800 ms it is posted with no delay.
        long elapsed = System.currentTimeMillis() - loadStartTime;
        long delay = elapsed < 500 ? 500 - elapsed : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                loadingAnim.iIilI0l();
            }
        }, delay);
    }

    public void showError() {
        // Unlike hideLoading, this switches state at once with no minimum display time.
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        loadingAnim.iIilI0l();
    }

    public void setOnErrorClickListener(ErrorClickListener listener) {
        errorClickListener = listener;
    }

    /**
     * Empty; CommonH5View calls it during onDestroy.
     */
    public void onRetry() {}

    @Override
    public void onClick(View v) {}

    public interface ErrorClickListener {
        void onErrorClick();
    }
}
