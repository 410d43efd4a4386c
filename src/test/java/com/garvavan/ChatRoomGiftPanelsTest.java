/*
 * Drives the room's gift panel against a StandInServer shared by the class, whose address reaches
 * the app through the wowo.server property. Each test calls openGiftPanel, which seats a receiver
 * in a new room, prepares a sender account with the given field, opens the room screen as that
 * sender and returns the panel once gifts, seats and a coin count of 100 are laid out. The
 * receiver and sender fields it sets are read afterwards by the assertions. leaveAnyRoom resets
 * the LiveRoomManager singleton before each test, and closeWindows tears down after it.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.widget.RoomBottomBar;
import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.ColorTabView;
import elvemex.GiftPanelView;
import elvemex.LiveRoomManager;
import elvemex.PreferenceStore;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The room's gift panel, opened from the bottom bar by a listener (user type "1"): its backpack
 * tab starts with the golden eggs that the gift host gives the account, and an account in the
 * first-charge mode (coin_first) pays a gift from its gift coins while they suffice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomGiftPanelsTest {

    private static StandInServer server;
    private Accounts.Account sender;
    private String receiver;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void leaveAnyRoom() {
        // LiveRoomManager is a singleton, so without this a room from an earlier test would still
        // be current when the next one opens.
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void theBackpackStartsWithTheAccountsGoldenEggs() {
        GiftPanelView panel = openGiftPanel("61", "1", "golden_eggs", "3");
        openBackpack(panel);

        // Each poll advances the main looper 20 ms so the backpack page, filled after the tab
        // click, can lay out its cells; gift returns null until the 金蛋 label exists.
        View eggs = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return gift(panel, "金蛋");
        });
        assertEquals("3", ((TextView) eggs.findViewById(R.id.gift_grid_count)).getText().toString());
    }

    @Test
    public void inTheFirstChargeModeAGiftIsPaidFromTheGiftCoins() {
        GiftPanelView panel = openGiftPanel("63", "1", "coin_first", "1");
        // The coin_first mode is taken as known to the app once key_gift_coin_first in
        // PreferenceStore is non-empty, and the gift is only sent after that.
        await(() -> PreferenceStore.getString("key_gift_coin_first", "").isEmpty() ? null : "told");

        gift(panel, "棒棒糖").performClick();
        panel.findViewById(R.id.cd).performClick();

        // The sender starts with 100 gift coins and a balance of 0, so 34 left means the 棒棒糖 took
        // 66 from the gift coins.
        assertEquals("34", ((TextView) panel.findViewById(R.id.acp)).getText().toString());
        // gifts_received appears on the receiver's server account only after the send reaches the
        // server, so the sender's fields are read after it.
        await(() -> server.accounts().byAccid(receiver).fields.get("gifts_received"));
        assertEquals("34", sender.fields.get("gift_coins"));
        assertEquals("0", sender.fields.get("balance"));
    }

    @Test
    public void aFamilyRoomsEmptyBackpackIsHintedInTheRoomLook() {
        GiftPanelView panel = openGiftPanel("65", "4", "golden_eggs", "0");
        openBackpack(panel);

        TextView hint = await(() -> find(panel, TextView.class, "背包里还没有礼物"));
        // With liveType 4 and golden_eggs 0 the backpack is empty, and the hint must carry the
        // ARGB colour 0x66D7E4FF.
        assertEquals(0x66D7E4FF, hint.getCurrentTextColor());
    }

    private static void openBackpack(GiftPanelView panel) {
        // The click is sent to the enclosing ColorTabView rather than to the 背包 label, so the walk
        // climbs parents until it reaches that tab.
        View tab = find(panel, TextView.class, "背包");
        while (!(tab instanceof ColorTabView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /**
     * A seated receiver's room of the live type; the sender (no gold, 100 gift coins, the given
     * field) enters it and taps the bottom bar's gift button; gives the panel once it shows the
     * gifts and the coins.
     */
    private GiftPanelView openGiftPanel(String n, String liveType, String field, String value) {
        Application app = ApplicationProvider.getApplicationContext();
        // The receiver's account is made with sex 0 before it logs in; logIn returns the account
        // id kept in receiver.
        server.accounts().login("136001360" + n).fields.put("sex", "0");
        receiver = logIn("gy:g" + n + ":136001360" + n);
        String roomId = createRoom(liveType, "1", "礼物房");
        up(roomId);

        // The sender's number is the receiver's plus one: n 61 gives receiver 13600136061 and
        // sender 13600136062, so the tests step n by two.
        String m = "136001360" + (Integer.parseInt(n) + 1);
        sender = server.accounts().login(m);
        sender.fields.put("userType", "1");
        sender.fields.put("balance", "0");
        sender.fields.put("gift_coins", "100");
        // Put last, so a test's field would replace any default set above.
        sender.fields.put(field, value);
        logIn("gy:g" + n + "s:" + m);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        // openRoom only starts an intent on the application; the activity is built from that
        // intent and taken through setup.
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = room.getWindow().getDecorView();
        GiftPanelView shown = await(() -> find(root, GiftPanelView.class, null));
        find(root, RoomBottomBar.class, null).findViewById(R.id.fl_gift).performClick();
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView coins = shown.findViewById(R.id.acp);
            ViewGroup seats = shown.findViewById(R.id.a2p);
            // The panel counts as ready only when it is showing, the 棒棒糖 cell is laid out, a2p has
            // children and acp reads the sender's 100 gift coins.
            return shown.isShowing() && gift(shown, "棒棒糖") != null && seats != null && seats.getChildCount() > 0
                    && "100".contentEquals(coins.getText()) ? shown : null;
        });
    }

    /** The grid cell of the gift with this name, once the panel's page has laid it out. */
    private static View gift(GiftPanelView panel, String name) {
        TextView label = find(panel, TextView.class, name);
        return label == null ? null : (View) label.getParent();
    }
}
