/*
 * Shakes a view sideways once over 500 ms and returns the started animator so a caller can cancel
 * it.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class ViewShaker {
    public static ObjectAnimator shake(final View view) {
        float startX = view.getTranslationX();
        int px = DensityUtils.dpToPx(20);
        // Swings left by 20 dp, then twice by half that, returning to the start each time: with 60
        // px the offsets are 0, -60, 0, -30, 0, -30, 0; half of an odd count rounds down.
        float[] keyframes = {startX, startX - px, startX, startX - (px / 2), startX, startX - (px / 2), startX};
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, keyframes);
        animator.setDuration(500L);
        // With no repeats onAnimationRepeat does not fire, so its visibility check takes effect
        // only if a repeat count is set.
        animator.setRepeatCount(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (view.getVisibility() != View.VISIBLE) {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        return animator;
    }

}
