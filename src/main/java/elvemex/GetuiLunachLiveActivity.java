/*
 * An activity with no view that finishes inside its own onCreate, so starting it only starts the
 * app's process.
 */
package elvemex;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that the Getui SDK is told to start (AppBootstrap registers it as its push
 * activity) to bring the push process up; it shows nothing and closes at once.
 */
public class GetuiLunachLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
