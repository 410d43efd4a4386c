/*
 * Page is a bare BaseActivity subclass the tests can build. The callback appends to heard, so the
 * order of answers can be asserted as one string. Each test calls
 * PermissionManager.requestPermissions, then delivers the answer itself through the page's
 * onRequestPermissionsResult, with the request code it uses for camera or audio.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Asking for a permission from a page (camera, microphone): the page hears ready or denied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionFlowTest {

    public static class Page extends BaseActivity {
    }

    /**
     * JUnit makes a new test object for each method, so each test starts with an empty log.
     */
    private final StringBuilder heard = new StringBuilder();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onReady() {
            heard.append("ready;");
        }

        @Override
        public void onDenied() {
            heard.append("denied;");
        }
    };

    @Test
    public void aRefusedPermissionIsReportedDeniedAndAGrantedOneReady() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        PermissionManager.getInstance().requestPermissions(page, PermissionManager.cameraPermissions, -1, callback);
        assertEquals("nothing until the user answers", "", heard.toString());
        // The answer comes through the page with code 10000 and camera denied; the callback hears
        // denied.
        page.onRequestPermissionsResult(10000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied;", heard.toString());

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera granted on the shadow application, the second request calls onReady at once,
        // with no answer delivered, so the log reads denied then ready.
        PermissionManager.getInstance().requestPermissions(page, PermissionManager.cameraPermissions, -1, callback);
        assertEquals("denied;ready;", heard.toString());
    }

    @Test
    public void anAnswerWithNoResultsCountsAsDenied() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        PermissionManager.getInstance().requestPermissions(page, PermissionManager.audioPermissions, -1, callback);
        // Empty permission and result arrays, with the code used for the audio request, count as
        // denied.
        page.onRequestPermissionsResult(10001, new String[0], new int[0]);

        assertEquals("denied;", heard.toString());
    }
}
