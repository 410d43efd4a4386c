/*
 * An overlay that switches between an SVGA loading animation and a tappable error layout. show
 * records the start time and shows the animation. hide keeps the animation on screen for at least
 * 500 ms before hiding the whole view. showError swaps in the error content, whose taps call the
 * registered retry listener.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.ResourceUtils;

public class WoWoCommonLoadingView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private FrameLayout loadingContainer;
    private SVGAImageView svgaView;
    private FrameLayout backgroundLayer;
    private View maskView;

    private ErrorClickListener errorClickListener;
    /**
     * Set by show and read by hide; before any show it is 0, so the elapsed time is huge and hide
     * posts with no delay.
     */
    private long loadStartTime;

    /**
     * Set only by useDefaultBackground and never cleared, so every later show applies the
     * drawable.
     */
    private boolean defaultBackground;

    public interface ErrorClickListener {
        void onRetry();
    }

    public WoWoCommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public WoWoCommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.k3, this);
        contentLayout = (RelativeLayout) findViewById(R.id.a4a);
        loadingContainer = findViewById(R.id.i1);
        svgaView = findViewById(R.id.rm);
        maskView = findViewById(R.id.ys);
        backgroundLayer = findViewById(R.id.id);
        // The mask gets a rounded rectangle with a 12 dp corner radius.
        maskView.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#66000000"), DensityUtils.dpToPx(12)));
        // setLoadingBackgroundColor passes its argument straight to setBackgroundColor, so it
        // expects a color value rather than a resource id.
        setLoadingBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_background));
        // Taps on the error content call onRetry when a listener is set; with no listener they do
        // nothing.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorClickListener != null) {
                    errorClickListener.onRetry();
                }
            }
        });
    }

    public void setLoadingBackgroundColor(int colorId) {
        setBackgroundColor(colorId);
    }

    public void setMaskVisible(boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void useDefaultBackground(){
        defaultBackground=true;
    }


    public void show() {
        if(defaultBackground){
            backgroundLayer.setBackgroundResource(R.drawable.h2);

        }
        loadStartTime = System.currentTimeMillis();
        setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        svgaView.setVisibility(View.VISIBLE);
        SVGAImageLoader.loadIntoView(svgaView, "wowo_common_loading.svga");
        // Hides the error content, so calling show after showError returns to the animation.
        contentLayout.setVisibility(GONE);
    }

    public void hide() {
        // keep the loading animation on screen for at least 500 ms
        long duration = System.currentTimeMillis() - loadStartTime;
        // For example, hide at 200 ms after show waits 300 ms more, while hide at 800 ms posts
        // with a delay of 0.
        long delayed = duration >= 500 ? 0 : 500 - duration;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                svgaView.stopAnimation();
            }
        }, delayed);
    }

    public void showError() {
        setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // Stops the animation, but loadStartTime is kept, so a later hide measures from the last
        // show.
        loadingContainer.setVisibility(GONE);
        svgaView.stopAnimation();
    }

    public void setOnErrorClickListener(ErrorClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    @Override
    public void onClick(View view) {

    }

    public void release() {

    }
}
