/*
 * Plays a one-shot sliding banner for a joining user. show checks the user's join prop for an SVGA
 * style, loads it with the user's nickname and head image through AnimLoader, then slides it in
 * while fading up, holds, and slides it out. The animating flag marks the view busy from the start
 * of the load to the end of the animation. Each outcome (skip, load failure or finished animation)
 * reports true to the listener if one is set, so a caller can feed it the next banner.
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
import com.sollavo.business.common.callback.ResultCallback3;

import elvemex.AnimLoader;
import elvemex.Consumer;
import elvemex.DensityUtils;
import elvemex.LiveAudience;
import elvemex.StringHelper;

public class NobleBannerView extends RelativeLayout {

    private SVGAImageView svgaView;
    /**
     * Set to true before the asynchronous load starts, so a caller polling isAnimating sees the
     * view as busy even while the SVGA is still loading.
     */
    private boolean animating = false;
    private ResultCallback3<Boolean> animationListener;

    public NobleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public NobleBannerView(Context context) {
        this(context, null);
    }

    public NobleBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the single child animation view at a fixed 375 x 40 dp; the animator distances in
     * show are derived from this width.
     */
    private void initView(Context context) {

        svgaView = new SVGAImageView(context);
        svgaView.setClearsAfterStop(false);
        svgaView.setScaleType(ImageView.ScaleType.FIT_START);
        LayoutParams lp = new LayoutParams(DensityUtils.dp2px(375), DensityUtils.dp2px(40));
        svgaView.setLayoutParams(lp);
        addView(svgaView);
    }

    /**
     * A missing user, join prop or style is treated as a finished banner, so the listener still
     * fires and a queued caller is not stalled.
     */
    public void show(final LiveAudience user) {
        if (user == null || user.getPropJoin() == null) {
            animating = false;
            if (animationListener != null)
                animationListener.onResult(true);
            return;
        }
        String style = user.getPropJoin().getDynamicSvgaStyle();
        if (StringHelper.isEmptyOrNull(style)) {
            animating = false;
            if (animationListener != null)
                animationListener.onResult(true);
            return;
        }
        String personality = user.getNickName();
        String url = user.getHeadImg();
        animating = true;
        AnimLoader.loadSvga(svgaView, style, personality, url,
                new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean result) {
                        if (result) {
                            // Entry starts three quarters of the width to the right. At density 2
                            // the width is 750 px, so translationX runs from 562.5 to 0 over 600
                            // ms.
                            ValueAnimator translateAnim = ObjectAnimator.ofFloat(svgaView, "translationX", svgaView.getLayoutParams().width * 3.0f / 4.0f, 0);
                            translateAnim.setInterpolator(new DecelerateInterpolator());
                            translateAnim.setDuration(600);
                            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(svgaView, "alpha", 0, 1);
                            alphaAnim.setInterpolator(new DecelerateInterpolator());
                            alphaAnim.setDuration(600);
                            // Exit slides the full width off to the left after waiting 2500 ms; in
                            // the same example that is 0 to -750 px.
                            ValueAnimator exitAnim = ObjectAnimator.ofFloat(svgaView, "translationX", 0, -svgaView.getLayoutParams().width);
                            exitAnim.setStartDelay(2500);
                            exitAnim.setInterpolator(new DecelerateInterpolator(2));
                            exitAnim.setDuration(600);

                            AnimatorSet animatorSet = new AnimatorSet();
                            // The set's end listener fires once, after the exit animator, and that
                            // is where the view becomes free again.
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    //animation finished
                                    animating = false;
                                    if (animationListener != null) {
                                        animationListener.onResult(true);
                                    }
                                }
                            });

                            // The slide and fade run together, and the exit starts only after both
                            // finish plus its start delay, so a banner stays busy for about 600 +
                            // 2500 + 600 = 3700 ms.
                            animatorSet.play(translateAnim).with(alphaAnim).before(exitAnim);
                            animatorSet.start();
                        } else {
                            // A failed load is also reported as true, matching the skip paths, so
                            // the listener sees failure and completion alike.
                            animating = false;
                            if (animationListener != null)
                                animationListener.onResult(true);
                        }
                    }
                });


    }

    public void setAnimationListener(ResultCallback3<Boolean> animationListener) {
        this.animationListener = animationListener;
    }

    public boolean isAnimating() {
        return animating;
    }
}
