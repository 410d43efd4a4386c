/*
 * Checks that blocking a chat peer from the chat settings is kept by the server. openSettings
 * builds a single chat from ChatLauncher's intent, then builds the settings screen from the chat's
 * next started activity, so each call gives a fresh settings screen. Every click goes through
 * clickAfterGuard, which first waits out the guard window. The second settings screen has to load
 * the block state from the server by itself.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.garvavan.WoWoActChatSetting;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wowo.server.Accounts;

/**
 * The chat settings, opened from a single chat's title bar: blocking the peer (tap the switch,
 * confirm) turns the switch on, and the settings opened again read the block from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingBlockTest {

    private Application app;
    private Accounts.Account peer;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000051", "小明"));
        peer = FamilyTestSupport.account("13800000052", "小红");
        V2TIMManager.getInstance().login("block-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void blockingThePeerIsKeptByTheServer() throws Exception {
        Activity settings = openSettings();
        // Tapping the toggle asks for confirmation, and the dialog's right button confirms the
        // block.
        clickAfterGuard(settings, R.id.nt);
        clickAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.text_right));
        ImageView toggle = settings.findViewById(R.id.nt);
        // The toggle's drawable changes once the block is accepted, so the test waits for the
        // resource id of the blocked state.
        FamilyTestSupport.waitFor(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.a17);

        // A new chat and a new settings screen, so the drawable there can only come from reading
        // the block back from the server.
        Activity again = openSettings();
        FamilyTestSupport.waitFor(() -> {
            ImageView shown = again.findViewById(R.id.nt);
            // The drawable may still be unset while the state loads, hence the null check before
            // its resource id is read.
            return shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.a17;
        });
    }

    /** Opens the chat with the peer as the app does, then its settings from the title bar. */
    private Activity openSettings() {
        ChatLauncher.openSingleChat(app, "block-peer", peer.accid, "小红");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(WoWoActSingleChat.class, intent).setup().get();
        clickAfterGuard(chat, R.id.n1);
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Fails early if the title-bar click started anything other than the settings screen.
        assertEquals(WoWoActChatSetting.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WoWoActChatSetting.class, next).setup().get();
    }

    private static void clickAfterGuard(Activity activity, int id) {
        clickAfterGuard(activity.findViewById(id));
    }

    /** Taps past ClickGuard's 500 ms window. */
    private static void clickAfterGuard(android.view.View view) {
        try {
            // Waits in real time, not on the looper's clock: 600 ms leaves 100 ms beyond the 500
            // ms window.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the click still happens.
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }
}
