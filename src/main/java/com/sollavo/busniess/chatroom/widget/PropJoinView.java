/*
 * Plays a viewer's entrance effect. It loads a remote SVGA animation, passing the viewer's
 * nickname and avatar, into one 375×40 dp child. The child slides and fades in from the right,
 * holds, then slides out to the left. The animating flag and the listener are what callers rely
 * on. The flag is true from the start of loading until the sequence ends. Every way out, including
 * missing data, an empty URL, a failed load or the end of the animation, clears the flag and calls
 * the listener with true.
 */
package com.sollavo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;

import elvemex.AnimLoader;
import elvemex.Consumer;
import elvemex.DensityUtils;
import elvemex.LiveAudience;
import elvemex.StringHelper;

public class PropJoinView extends RelativeLayout {
    /**
     * Created once in the constructor and reused for every entrance, so each call replaces the
     * previous animation's content.
     */
    private SVGAImageView svgaImage;
    private Consumer<Boolean> animationListener;
    /**
     * Set to true before the asynchronous load starts and cleared on every exit path, so
     * isAnimating() is also true while the SVGA is still downloading.
     */
    private boolean animating = false;

    public PropJoinView(Context context) {
        this(context, null);
    }

    public PropJoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropJoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSvga(context);
    }

    private void initSvga(Context context) {
        svgaImage = new SVGAImageView(context);
        svgaImage.setClearsAfterStop(false);
        svgaImage.setScaleType(ImageView.ScaleType.FIT_START);
        // This fixed pixel width is also the distance the animators below travel, so changing it
        // changes how far the banner slides in and out.
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(375), DensityUtils.dp2px(40));
        svgaImage.setLayoutParams(params);
        addView(svgaImage);
    }

    /**
     * 播放进场动画
     *
     * @param audience 观众信息
     */
    public void playPropAnimation(LiveAudience audience) {
        // A missing viewer or missing entrance data is not an error. The listener is still told
        // the entrance is finished, so a caller waiting on it is released.
        if (null == audience || null == audience.getPropJoin()) {
            animating = false;
            if (null != animationListener) animationListener.accept(true);
            return;
        }
        String svgaUrl = audience.getPropJoin().getDynamicSvgaStyle();
        if (StringHelper.isEmptyOrNull(svgaUrl)) {
            animating = false;
            if (null != animationListener) animationListener.accept(true);
            return;
        }
        String userName = audience.getNickName();
        String avatarUrl = audience.getHeadImg();
        // Set before loading so that a caller checking isAnimating() during the download sees the
        // view as busy.
        animating = true;
        // 开始播放svga
        AnimLoader.loadSvga(svgaImage, svgaUrl, userName, avatarUrl, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean loadSuccess) {
                if (loadSuccess) {
                    // 平移进入
                    ValueAnimator animator1 = ObjectAnimator.ofFloat(svgaImage, "translationX", 1.0f * svgaImage.getLayoutParams().width * 3 / 4, 0);
                    animator1.setInterpolator(new DecelerateInterpolator());
                    animator1.setDuration(600);
                    // Alpha进入
                    ValueAnimator animator2 = ObjectAnimator.ofFloat(svgaImage, "alpha", 0f, 1.f);
                    animator2.setInterpolator(new DecelerateInterpolator());
                    animator2.setDuration(600);
                    // 平移离开
                    ValueAnimator animator3 = ObjectAnimator.ofFloat(svgaImage, "translationX", 0, -svgaImage.getLayoutParams().width);
                    // With before() below, this delay counts from the end of the 600 ms entrance,
                    // so the exit runs from 3100 ms to 3700 ms after the set starts.
                    animator3.setStartDelay(2500);
                    animator3.setInterpolator(new DecelerateInterpolator(2f));
                    animator3.setDuration(600);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Only reached once the whole set, including the delayed exit, has
                            // finished.
                            animating = false;
                            if (null != animationListener) animationListener.accept(true);
                        }
                    });
                    // The entrance slide and the fade-in run together, and the exit runs only
                    // after they end.
                    animatorSet.play(animator1).with(animator2).before(animator3);
                    animatorSet.start();
                } else {
                    animating = false;
                    if (null != animationListener) animationListener.accept(true);
                }
            }
        });
    }

    /**
     * 入场动画结束监听
     */
    public void setAnimationListener(Consumer<Boolean> listener) {
        animationListener = listener;
    }

    /**
     * 是否正在播放进场动画
     */
    public boolean isAnimating() {
        return animating;
    }
}
