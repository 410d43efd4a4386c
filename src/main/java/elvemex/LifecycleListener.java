/*
 * Receives the resume and pause callbacks of the observed activity.
 */
package elvemex;

/**
 * Told when a {@link BaseActivity} resumes and pauses.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();
}
