/*
 * Visibility transition that fades views in on appear and out on disappear. captureValues records
 * each view's transition alpha, and the appear and disappear animators choose their start alpha
 * from that record. When start and end alpha match, no animator is produced. FadeListener puts the
 * view on a hardware layer during the fade, and a transition-end listener resets the alpha
 * afterwards.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FadeTransition extends Visibility {

    public FadeTransition(int fadingMode) {
        setMode(fadingMode);
    }

    public FadeTransition() {
    }

    private static float getStartAlpha(TransitionValues ov, float defaultValue) {
        if (ov != null) {
            // The same key that captureValues writes. A missing map entry or a null
            // TransitionValues falls back to the given default.
            Float value = (Float) ov.values.get("android:fade:transitionAlpha");
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    @Override
    public void captureValues(TransitionValues transitionValues) {
        super.captureValues(transitionValues);
        transitionValues.values.put("android:fade:transitionAlpha",
                ViewAlphaUtil.getTransitionAlpha(transitionValues.view));
    }

    private Animator createFadeAnimator(final View view,
                                        float startAlpha, final float endAlpha) {
        // Returning null means this view gets no animator, for example a disappearing view whose
        // captured alpha is already 0.
        if (startAlpha == endAlpha) {
            return null;
        }
        // ofFloat below is given only the end value, so it reads the start from the view's current
        // alpha. Setting it first makes the animation begin at startAlpha.
        ViewAlphaUtil.setTransitionAlpha(view, startAlpha);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ViewAlphaUtil.ALPHA,
                endAlpha);

        FadeListener listener = new FadeListener(view);
        anim.addListener(listener);
        addListener(new TransitionListener() {

            @Override
            public void onTransitionEnd(TransitionHandle transition) {
                // After the whole transition, alpha is reset and restored even if the view's
                // animator was not run to completion. The listener then removes itself so it fires
                // once.
                ViewAlphaUtil.setTransitionAlpha(view, 1);
                ViewAlphaUtil.restoreAlpha(view);
                transition.removeListener(this);
            }
        });
        return anim;
    }

    @Override
    public Animator createAppearAnimator(ViewGroup sceneRoot, View view,
                                         TransitionValues startValues, TransitionValues endValues) {

        // A view with no captured alpha starts from 0.
        float startAlpha = getStartAlpha(startValues, 0);
        // A fully opaque start would make the fade a no-op, so start from transparent
        if (startAlpha == 1) {
            startAlpha = 0;
        }
        return createFadeAnimator(view, startAlpha, 1);
    }

    @Override
    public Animator createDisappearAnimator(ViewGroup sceneRoot, final View view,
                                            TransitionValues startValues, TransitionValues endValues) {

        ViewAlphaUtil.ensureVisible(view);
        // A disappearing view with no captured alpha fades from 1. A captured 0.4 fades from 0.4
        // to 0.
        float startAlpha = getStartAlpha(startValues, 1);
        return createFadeAnimator(view, startAlpha, 0);
    }

    private static class FadeListener extends AnimatorListenerAdapter {
        private final View view;
        private boolean layerChanged = false;

        FadeListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The layer is switched only when the view is attached and had none. layerChanged
            // ensures the end callback resets only a layer this listener added.
            if (KeyEventUtils.isViewAttached(view) && view.getLayerType() == View.LAYER_TYPE_NONE) {
                layerChanged = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Transition alpha goes back to 1 when the animation ends, whether it reached the end
            // value or not.
            ViewAlphaUtil.setTransitionAlpha(view, 1);
            if (layerChanged) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
