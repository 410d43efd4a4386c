/*
 * Sets the process name through Robolectric's ShadowApplication and asks ProcessChecker, once with
 * the package name and once with a ":" suffix, the Android form for a component's separate
 * process.
 */
package elvemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The start's main-process check: only the process named like the package is the main one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessCheckerTest {

    @Test
    public void mainProcessIsTheOneNamedLikeThePackage() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowApplication.setProcessName(app.getPackageName());
        assertTrue(ProcessChecker.isMainProcess(app));

        // Same package with a suffix: the name no longer equals the package, so it is not the main
        // process.
        ShadowApplication.setProcessName(app.getPackageName() + ":pushservice");
        assertFalse(ProcessChecker.isMainProcess(app));
    }
}
