/*
 * Builds animators for a circular reveal on a RevealWidget and a listener that forwards start and
 * end events to the widget. On API 21 and later, a property animator on the widget runs together
 * with the platform's clipping reveal. Earlier versions get only the property animator.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations
{
    public static Animator createCircularReveal(final RevealWidget revealWidget, final float x, final float y, final float radius) {
        // Given one target value, ObjectAnimator reads the starting RevealInfo from the property
        // itself when the animation starts.
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofObject(revealWidget, RevealWidget.RevealProperty.CIRCULAR_REVEAL, RevealWidget.RevealEvaluators.CIRCULAR_REVEAL, new RevealWidget.RevealInfo[] { new RevealWidget.RevealInfo(x, y, radius) });
        if (Build.VERSION.SDK_INT >= 21) {
            final RevealWidget.RevealInfo reveal = revealWidget.getRevealInfo();
            // Precondition on API 21 and later only: the widget must already hold a RevealInfo,
            // because its radius is the native reveal's start radius.
            if (reveal == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            // Read when the animator is created, not when it starts, so later changes to the
            // widget's radius do not move the start point.
            final float startRadius = reveal.radius;
            // The widget must be a View, or the cast throws ClassCastException. The centre is
            // truncated to whole pixels, so x = 10.7 becomes 10.
            final Animator revealAnimator = ViewAnimationUtils.createCircularReveal((View)revealWidget, (int)x, (int)y, startRadius, radius);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[] { fadeAnimator, revealAnimator });
            return set;
        }
        return fadeAnimator;
    }
    
    /**
     * Attach to the animator from createCircularReveal. The end callback also runs after a cancel,
     * because Animator calls onAnimationEnd when it is cancelled.
     */
    public static Animator.AnimatorListener createRevealListener(final RevealWidget revealWidget) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                revealWidget.onRevealStart();
            }
            
            @Override
            public void onAnimationEnd(final Animator animator) {
                revealWidget.onRevealEnd();
            }
        };
    }
}
