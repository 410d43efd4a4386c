/*
 * Checks ApkInstaller.isFreshInstall against the package's install and update times, rewritten
 * through Robolectric's package manager shadow: equal times count as fresh, and a later update
 * time does not.
 */
package elvemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start's fresh-install rule: an app never updated since its install is a fresh install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkInstallerTest {

    @Test
    public void freshInstallUntilTheFirstUpdate() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Both times set to 1000, so the app counts as never updated since install.
        info.firstInstallTime = 1_000L;
        info.lastUpdateTime = 1_000L;
        // installPackage replaces the package record, so the times just written are what
        // isFreshInstall reads.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(ApkInstaller.isFreshInstall(app));

        // An update time of 2000, after the install time of 1000, marks an updated app.
        info.lastUpdateTime = 2_000L;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertFalse(ApkInstaller.isFreshInstall(app));
    }
}
