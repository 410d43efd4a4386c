package elvemex;

/**
 * No-op adapter. Subclass it and override only the transition callbacks that are needed.
 */
public class TransitionListener implements TransitionHandle.Listener {
    @Override
    public void onTransitionStart(TransitionHandle transitionHandle) {}
    @Override
    public void onTransitionEnd(TransitionHandle transitionHandle) {}
    @Override
    public void onTransitionCancel(TransitionHandle transitionHandle) {}
    @Override
    public void onTransitionPause(TransitionHandle transitionHandle) {}
    @Override
    public void onTransitionResume(TransitionHandle transitionHandle) {}
}
