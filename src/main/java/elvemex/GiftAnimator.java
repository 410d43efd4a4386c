/*
 * Drives the gift banner animations. Slide-in moves the gift view in from the left while the
 * background fades in. The combo step then either bumps the combo view's scale or waits on a short
 * timer, and each path ends in giftView.onGiftSent. Exit slides the view back left while fading it
 * out. Slide-in and exit start their animators and return them.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sollavo.busniess.gift.view.GiftLuckView;
import com.sollavo.busniess.gift.view.WoWoNumberTickerView;

public class GiftAnimator implements AnimationBuilder {

    @Override
    public AnimatorSet playSlideInAnimation(GiftLuckView giftView, View backgroundView) {
        //入场动画 translation X+插值(Interpolator)
        ObjectAnimator slideInX = ObjectAnimator.ofFloat(giftView,
                "translationX", -(float) DensityUtil.dpToPx(200), 0f);
        // The overshoot interpolator passes slightly beyond 0 and settles back, over 500 ms,
        // starting from 200 dp left of the resting position.
        slideInX.setDuration(500);
        slideInX.setInterpolator(new OvershootInterpolator());
        //入场动画 alpha
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f);
        fadeIn.setDuration(200);
        //动画加监听
        slideInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // show runs when the slide starts, so the view becomes visible as it begins moving
                // in.
                giftView.show();
            }
        });
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The 200 ms background fade ends while the 500 ms slide is still running. At that
                // point the gift view's own playExitAnimation(true) is invoked.
                giftView.playExitAnimation(true);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideInX, fadeIn);
        set.start();
        return set;
    }

    @Override
    public void playComboAnimation(GiftLuckView giftView, WoWoNumberTickerView comboView, boolean isContinue) {
        // A continuing combo skips any animation and updates the combo and sent state at once.
        if (isContinue) {
            giftView.setGiftCombo(giftView.getCombo());
            giftView.onGiftSent();
            return;
        }
        // The threshold is strict. A gift count of 10 uses the tick path, while 9 or less uses the
        // scale bump.
        if (giftView.getCurrentGiftCount() > 9) {
            //数字滚动 倒数动画
            playComboTick(giftView, comboView);
        } else {
            //缩放动画
            playScaleBump(giftView, comboView);
        }
    }

    /**
     * 缩放弹跳动画
     */
    public void playScaleBump(final GiftLuckView giftView, View comboView) {
        Keyframe frame0 = Keyframe.ofFloat(0f, 1.3f);
        // Scale runs 1.3 at the start, 0.8 at the midpoint and 1.0 at the end. With linear timing
        // over 200 ms the view is at 0.8 after 100 ms.
        Keyframe frame1 = Keyframe.ofFloat(.5f, .8f); //中间 scale.8
        Keyframe frame2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", frame0, frame1, frame2);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", frame0, frame1, frame2);
        ObjectAnimator bump = ObjectAnimator.ofPropertyValuesHolder(comboView, scaleX, scaleY);

        bump.setDuration(200);
        bump.setInterpolator(new LinearInterpolator());
        bump.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                giftView.onGiftSent();
            }
        });
        bump.start();
    }

    /**
     *  数字滚动 倒数动画
     */
    public void playComboTick(final GiftLuckView giftView, WoWoNumberTickerView comboView) {
        // This animator has no target or property, so it only acts as a 200 ms delay before the
        // combo is updated.
        ValueAnimator tick = ObjectAnimator.ofInt(0, 1);
        tick.setDuration(200);
        tick.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                giftView.setGiftCombo(giftView.getCombo());
                giftView.onGiftSent();
            }
        });
        tick.start();
    }

    @Override
    public ObjectAnimator playExitAnimation(GiftLuckView giftView) {
        //退场动画：左移并淡出
        PropertyValuesHolder slideLeft = PropertyValuesHolder.ofKeyframe("translationX",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, -(float) DensityUtil.dpToPx(200)));
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(1f, 0f));
        ObjectAnimator exit = ObjectAnimator.ofPropertyValuesHolder(giftView, slideLeft, fadeOut);
        // Over 350 ms the view moves from 0 to 200 dp left while alpha goes from 1 to 0. The
        // started animator is returned so the caller can attach listeners or cancel it.
        exit.setDuration(350);
        exit.start();
        return exit;
    }

}
