/*
 * Implements every androidx Transition.TransitionListener callback as a no-op, so a subclass can
 * override only the events it needs.
 */
package elvemex;

import androidx.transition.Transition;

public class TransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transitionHandle) {}
    @Override
    public void onTransitionEnd(Transition transitionHandle) {}
    @Override
    public void onTransitionCancel(Transition transitionHandle) {}
    @Override
    public void onTransitionPause(Transition transitionHandle) {}
    @Override
    public void onTransitionResume(Transition transitionHandle) {}
}
