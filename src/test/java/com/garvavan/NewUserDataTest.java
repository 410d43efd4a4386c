package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.pickAndCrop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import elvemex.RegisterActivity;
import elvemex.RegisterForm;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The new user's data screen after a first login: the nickname typed and the gender chosen are
 * saved on the server's account and the main screen opens; an empty nickname is refused; an avatar
 * picked from the album and cropped is uploaded and saved as the head image.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserDataTest {

    private static StandInServer server;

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
    public void nicknameAndGenderAreSavedAndTheMainScreenOpens() {
        Activity screen = firstLoginScreen("gy:n1:13500135001");
        ((EditText) screen.findViewById(R.id.fy)).setText("新人甲");
        // The a6q view chooses the gender and ajl submits. The gender must be chosen before the
        // submit.
        clickAfterGuard(screen, R.id.a6q);
        clickAfterGuard(screen, R.id.ajl);

        // The next screen is only started after the server has saved the data, so the test polls
        // for it.
        Intent next = await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());
        assertEquals("com.garvavan.WoWoActMain", next.getComponent().getClassName());
        Accounts.Account account = server.accounts().byAccid(AccountManager.getInstance(screen).getAccid());
        assertEquals("新人甲", account.nickname);
        assertEquals("0", account.fields.get("sex"));
        // With no avatar picked, the head image saved is the default address asserted here.
        assertEquals("https://stand-in/head/woman.png", account.fields.get("headImage"));
        assertEquals("新人甲", AccountManager.getInstance(screen).getNickName());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        Activity screen = firstLoginScreen("gy:n2:13500135002");
        ((EditText) screen.findViewById(R.id.fy)).setText("");
        // Submitted without a nickname and without choosing a gender.
        clickAfterGuard(screen, R.id.ajl);
        // Runs the work the submit posted, so the toast and any screen start have happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("昵称还没有哟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        Accounts.Account account = server.accounts().byAccid(AccountManager.getInstance(screen).getAccid());
        // Nothing reached the server: no sex field was saved.
        assertNull(account.fields.get("sex"));
    }

    @Test
    public void theAvatarPickedAndCroppedIsSavedAsTheHeadImage() throws Exception {
        Activity screen = firstLoginScreen("gy:n3:13500135003");
        ((EditText) screen.findViewById(R.id.fy)).setText("新人丙");
        clickAfterGuard(screen, R.id.a6q);

        clickAfterGuard(screen, R.id.mr);
        // The mr view opens the avatar dialog, and its ad_ entry picks from the album.
        clickAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.ad_));
        pickAndCrop(screen, "avatar.jpg");
        // The cropped picture is uploaded, and the form then holds its address for the save.
        String head = await(() -> {
            try {
                // registerForm is a private field of RegisterActivity, so it is read through
                // reflection. This works only because the data screen is that class or extends it.
                Field field = RegisterActivity.class.getDeclaredField("registerForm");
                field.setAccessible(true);
                String url = ((RegisterForm) field.get(screen)).getHeadImg();
                // The form holds the address only after the upload has finished, so the test polls
                // until it ends in .jpg.
                return url != null && url.endsWith(".jpg") ? url : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        clickAfterGuard(screen, R.id.ajl);
        // Waiting for the next screen makes sure the save has reached the server before its fields
        // are read.
        await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());
        Accounts.Account account = server.accounts().byAccid(AccountManager.getInstance(screen).getAccid());
        assertEquals(head, account.fields.get("headImage"));
    }

    /** Logs a new number in through the one-key login's server check and opens the data screen. */
    private static Activity firstLoginScreen(String token) {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before login, since the login and the data screen may need it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        logIn(token);
        // "1" for new_user_status shows that this login is a first login, which is the case the
        // data screen handles.
        assertEquals("1", AccountManager.getInstance(app).getUserInfo().getNew_user_status());
        return Robolectric.buildActivity(WoWoActLoginUserData.class).setup().get();
    }

}
