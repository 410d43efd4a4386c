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
 * QQ login: QqLoginManager opens the QQ login screen, which asks the QQ app for authorisation and
 * hands the user's QQ account (openid, union id, profile) on as a LoginInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QqLoginTest {

    private Application app;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AppInitializer.initialize(app);
    }

    @Test
    public void qqAuthorisationBecomesTheLoginInfo() {
        installQq();
        WoWoActQQLogin screen = openQqLogin();
        ShadowActivity.IntentForResult authRequest = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", authRequest.intent.getPackage());

        Intent answer = new Intent().putExtra("key_response", "{\"openid\":\"OPENID1\",\"access_token\":\"tok1\","
                + "\"expires_in\":7776000,\"nickname\":\"小Q\",\"gender\":\"女\",\"figureurl_qq_2\":\"http://q/1.png\"}");
        shadowOf(screen).receiveResult(authRequest.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        LoginInfo info = listener.loginInfo;
        assertEquals(3, info.getPlatform());
        assertEquals("OPENID1", info.getOpenId());
        assertEquals("UID_OPENID1", info.getUnionid());
        assertEquals("小Q", info.getNickname());
        assertEquals(0, info.getSex());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledOrImpossibleQqLoginsReportTheirStatus() {
        installQq();
        WoWoActQQLogin screen = openQqLogin();
        ShadowActivity.IntentForResult authRequest = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(authRequest.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, listener.code);
        assertTrue(screen.isFinishing());

        shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
        WoWoActQQLogin second = openQqLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, listener.code);
        assertNull(listener.loginInfo);
        assertTrue(second.isFinishing());
    }

    private WoWoActQQLogin openQqLogin() {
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
            code = progress;
        }

        @Override
        public void onRoomUpdated(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }
    }
}
