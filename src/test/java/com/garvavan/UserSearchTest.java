package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.AccountManager;
import elvemex.ActivityLauncher;
import elvemex.TokenVerifier;
import wowo.server.StandInServer;

/**
 * The main screen's user search: typing another account's nickname, or its invite code, and
 * tapping search lists that user (the stand-in server's search, answered from its accounts); a
 * keyword that matches nobody shows the "not found" hint in place of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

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
    public void aNicknameOrInviteCodeListsThatUser() {
        Application app = ApplicationProvider.getApplicationContext();
        String other = logIn("gy:s1:13700137001");
        server.accounts().byAccid(other).nickname = "星河旅人";
        logIn("gy:s2:13700137002");

        for (String keyword : new String[]{"星河", other}) {
            ActivityLauncher.launch(app, WoWoActSearchUser.class);
            WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup results = search.findViewById(R.id.a2p);
            ((EditText) search.findViewById(R.id.gn)).setText(keyword);
            search.findViewById(R.id.aly).performClick();
            await(() -> texts(results).contains("星河旅人") ? "listed" : null);
            assertEquals(View.VISIBLE, results.getVisibility());
        }
    }

    @Test
    public void aKeywordThatMatchesNobodySaysSo() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:s3:13700137003");
        ActivityLauncher.launch(app, WoWoActSearchUser.class);
        WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView hint = search.findViewById(R.id.ak1);
        ((EditText) search.findViewById(R.id.gn)).setText("无此人");
        search.findViewById(R.id.aly).performClick();
        await(() -> hint.getText().length() > 0 ? "shown" : null);

        assertEquals("“无此人”\n未搜索到相关用户/房间", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.a2p).getVisibility());
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    private static String logIn(String token) {
        final boolean[] done = {false};
        new TokenVerifier().verify("g", token, "", new TokenVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(String message, String code) {
                throw new AssertionError(message);
            }
        });
        await(() -> done[0] ? "in" : null);
        return AccountManager.getInstance(ApplicationProvider.getApplicationContext()).getAccid();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until the stand-in server's answer gives a value (at most 20 s). */
    private static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("no answer", null);
        return null;
    }
}
