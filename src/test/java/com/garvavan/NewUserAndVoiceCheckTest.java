package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elvemex.AudioRecorder;
import elvemex.H5NativeBridge;
import wowo.server.StandInServer;

/**
 * A new user's data screen fills in the server's random nickname for the sex chosen; the voice
 * check that an H5 page opens records the phrase shown, uploads it and passes once the server has
 * approved it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserAndVoiceCheckTest {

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
    public void choosingTheSexFillsInARandomNickname() {
        // The phone-state permission is granted before login and before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        logIn("gy:nv1:13500135101");
        Activity screen = Robolectric.buildActivity(WoWoActLoginUserData.class).setup().get();
        EditText nickname = screen.findViewById(R.id.fy);
        assertEquals("", nickname.getText().toString());

        // Picking a sex with the a6q view triggers the request for a nickname.
        clickAfterGuard(screen, R.id.a6q);

        String filled = await(() -> nickname.length() > 0 ? nickname.getText().toString() : null);
        // Matches one of three prefixes, then one of three nouns, then digits. On failure, the
        // assertion message shows the filled name.
        assertTrue(filled, filled.matches("(甜甜的|温柔的|爱笑的)(小鹿|奶茶|星星)\\d+"));
    }

    @Test
    public void theVoiceCheckOfTheBridgePassesOnceTheRecordingIsApproved() throws Exception {
        String me = logIn("gy:nv2:13500135102");
        // Storage and microphone permissions are granted before the voice dialog asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity page = Robolectric.buildActivity(WoWoActCommonH5.class,
                new Intent(app, WoWoActCommonH5.class).putExtra("url", server.baseUrl() + "/h5/voiceCheck")).setup().get();
        JSONObject[] answer = {null};
        // The callback keeps the first resolved result. The empty and rejected outcomes only leave
        // the answer null.
        new H5NativeBridge(page).checkVoiceAsync(new JSONObject(), new BridgeCallback<JSONObject>() {
            @Override
            public void resolve(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void resolveEmpty() {
            }

            @Override
            public void reject(String err) {
            }
        });
        Dialog check = ShadowDialog.getLatestDialog();
        // The phrase shown is kept so that it can be checked against what the server stored.
        String phrase = ((TextView) check.findViewById(R.id.content)).getText().toString();

        // The a65 view starts the recording.
        check.findViewById(R.id.a65).performClick();
        // Robolectric's recorder writes no file: the microphone's bytes go where it recorded.
        Files.write(new File(AudioRecorder.getInstance().getFilePath()).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Advances the main looper's clock by two seconds, so the timed work of the recording runs
        // before it is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The a5n view stops the recording and starts the upload and the check.
        check.findViewById(R.id.a5n).performClick();

        await(Duration.ofMillis(500), () -> answer[0]);
        assertTrue(answer[0].getBoolean("success"));
        Map<String, String> fields = server.accounts().byAccid(me).fields;
        assertEquals(phrase, fields.get("voiceCheckText"));
        // The server stores the uploaded recording's address, which ends in .m4a.
        assertTrue(fields.get("voiceCheckUrl").endsWith(".m4a"));
    }
}
