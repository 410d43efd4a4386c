/*
 * setUp initialises the app. The test installs the QQ package in the shadow package manager and
 * opens the login through openQqLogin, which calls QqLoginManager from a plain activity and builds
 * WoWoActQQLogin from the intent it starts. The cancel case feeds a result back to the auth
 * request. The second case removes the package first. RecordingListener keeps the last code and
 * login info it heard.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garvavan.WoWoActQQLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * QQ login's failures: QqLoginManager opens the QQ login screen, which reports a cancel in the QQ
 * app as -3 and a login without the QQ app as -2, and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QqLoginTest {

    private Application app;
    /**
     * One listener serves both logins; each event overwrites code, so every assertion reads the
     * latest one.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AppInitializer.initialize(app);
    }

    @Test
    public void cancelledOrImpossibleQqLoginsReportTheirStatus() {
        installQq();
        WoWoActQQLogin screen = openQqLogin();
        // The login screen starts its auth request for a result; receiveResult returns
        // RESULT_CANCELED with no data to it.
        ShadowActivity.IntentForResult authRequest = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(authRequest.intent, Activity.RESULT_CANCELED, null);
        // Idling runs the callbacks the screen posted to the main looper, which report to the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, listener.code);
        assertTrue(screen.isFinishing());

        // With the package removed, the second login takes the no-app path; loginInfo stays null
        // because onRoomUpdated is never called.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
        WoWoActQQLogin second = openQqLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, listener.code);
        assertNull(listener.loginInfo);
        assertTrue(second.isFinishing());
    }

    private WoWoActQQLogin openQqLogin() {
        // A plain built Activity is enough as the caller; its recorded started intent is what
        // builds the login screen.
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        QqLoginManager.getInstance().login(loginScreen, listener);
        Intent started = shadowOf(loginScreen).getNextStartedActivity();
        return Robolectric.buildActivity(WoWoActQQLogin.class, started).setup().get();
    }

    private void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    private static class RecordingListener implements RoomEventListener {
        LoginInfo loginInfo;
        int code;

        @Override
        public void onRoomEvent(int type, int progress, String floatText, String holeId, String floatingColor) {
            // Only the progress argument is kept, as the status code; the rest are ignored.
            code = progress;
        }

        @Override
        public void onRoomUpdated(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }
    }
}
