/*
 * Reuses H5WakeUpActivity and overrides only getIntentTag, returning 2 so the parent can tell this
 * entry apart.
 */
package elvemex;

/**
 * The screen that a ShareInstall wake-up link opens: handled as {@link H5WakeUpActivity} handles
 * an H5 page's link, under its own "intent_tag".
 */
public class ShareInstallWakeUpActivity extends H5WakeUpActivity {

    @Override
    protected int getIntentTag() {
        return 2;
    }
}
