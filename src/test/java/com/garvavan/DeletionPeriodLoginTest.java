package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elvemex.AccountManager;
import wowo.server.LoginEndpoints;
import wowo.server.StandInServer;

/**
 * The phone login of an account in its deletion period: the stand-in server answers 911, the app
 * asks whether to restore the account, and 确定 restores it and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeletionPeriodLoginTest {

    private static StandInServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void confirmingTheDeletionDialogRestoresTheAccountAndLogsIn() {
        server.accounts().login("13800138911").fields.put("deleting", "1");
        AccountManager.getInstance(app).logoutQuietly();

        final Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class).setup().get();
        ((EditText) screen.findViewById(R.id.go)).setText("13800138911");
        clickAfterGuard(screen, R.id.ah1);
        String code = await(Duration.ofMillis(10), () -> LoginEndpoints.lastSmsCode("13800138911"));
        await(Duration.ofMillis(10), () -> screen.findViewById(R.id.ah1).isEnabled() ? null : "counting down");
        clickAfterGuard(screen, R.id.mn);
        ((EditText) screen.findViewById(R.id.gw)).setText(code);

        Dialog dialog = await(Duration.ofMillis(10), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_right) != null ? d : null;
        });
        assertEquals("该账号正在注销中，确定后将撤销注销并登录",
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.text_right)).getText().toString());
        dialog.findViewById(R.id.text_right).performClick();

        Intent next = await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(WoWoActMain.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138911", AccountManager.getInstance(app).getMobile());
    }
}
