package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.widget.RoomBottomBar;
import com.sollavo.busniess.gift.view.GiftLuckView;
import com.xyz.wowokaihei.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import elvemex.ColorTabView;
import elvemex.GiftPanelView;
import elvemex.LiveRoomManager;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * In a voice room a paying listener (user type "1", 100 gold on the stand-in wallet) opens the
 * gift panel from the bottom bar's gift button: the panel shows the wallet's balance, lists the
 * gifts and preselects the seated user as receiver. A chosen gift is sent to that user and paid
 * from the balance; one dearer than the balance is refused with the recharge prompt, and with the
 * seat unticked the send is refused for want of a receiver; a count picked from the count button's
 * choice (the rose's preset counts) is sent and paid for each gift; with two seated users checked by the
 * select-all icon, one send reaches both and is paid for each. The CP tab's ring is given from the
 * sender's held count, unpaid, and refused with the server's reason once none is held. An accepted send comes back to the
 * room on the long connection (GIFT_NOTIFY) and plays in the panel's gift slots, where the same
 * gift sent again while it plays counts on in its slot; the server tells
 * it in the room's IM group too, where the room chat draws it as a line with the gift's icon, and
 * the receiver's profile shows it lit on the gift wall.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftSendTest {

    private static StandInServer server;
    private Accounts.Account sender;
    /**
     * The receiver's accid, set by openGiftPanel before any send.
     */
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
        // LiveRoomManager is one instance per process, so a room still current from an earlier
        // test is left first.
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aChosenGiftGoesToTheSeatedUserAndIsPaidFromTheBalance() {
        GiftPanelView panel = openGiftPanel("41");
        // The panel preselects the seated receiver without any tap.
        assertEquals(receiver, panel.getGiftTabWidgetPage().getSelectedSeatUsers().get(0).getAccid());

        gift(panel, "棒棒糖").performClick();
        assertEquals("棒棒糖", panel.getGiftTabWidgetPage().getCurGiftEntity().getGiftName());
        panel.findViewById(R.id.cd).performClick();
        // The panel takes the price off its balance as the send goes out. It is read at once: a
        // wallet query that the panel's opening sent may still answer the old balance later.
        assertEquals("34", ((TextView) panel.findViewById(R.id.acx)).getText().toString());
        // Polls until the server has recorded a received gift for the receiver.
        await(() -> server.accounts().byAccid(receiver).fields.get("gifts_received"));

        // Gift 2 sent once is recorded as 2 x 1; the drop from 100 to 34 puts the 棒棒糖 at 66 gold.
        assertEquals("2 x 1", server.accounts().byAccid(receiver).fields.get("gifts_received"));
        assertEquals("34", sender.fields.get("balance"));
    }

    @Test
    public void aCountPickedFromTheCountButtonIsSentAndPaidForEachGift() {
        GiftPanelView panel = openGiftPanel("53");

        gift(panel, "玫瑰").performClick();
        // The count choice opens as a popup window, read below as the application's latest.
        panel.findViewById(R.id.j2).performClick();
        // The count choice lists the rose's preset counts, each row with its count under its name.
        Application app = ApplicationProvider.getApplicationContext();
        View choice = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView ten = await(() -> find(choice, TextView.class, "10"));
        ((View) ten.getParent()).performClick();
        assertEquals("10", ((TextView) panel.findViewById(R.id.j2)).getText().toString());
        panel.findViewById(R.id.cd).performClick();
        await(() -> server.accounts().byAccid(receiver).fields.get("gifts_received"));

        // Ten roses empty the 100-gold wallet, so one rose costs 10.
        assertEquals("1 x 10", server.accounts().byAccid(receiver).fields.get("gifts_received"));
        assertEquals("0", sender.fields.get("balance"));
    }

    @Test
    public void oneSendReachesEveryCheckedSeatAndIsPaidForEach() {
        // n2 is 57 because n 55's sender takes 56: the receiver is 13600136055, the sender
        // 13600136056 and the second seat 13600136057.
        GiftPanelView panel = openGiftPanel("55", false, "57");
        String second = server.accounts().login("13600136057").accid;
        // The compere seat's receiver starts unchecked beside another user; the select-all icon checks both.
        panel.findViewById(R.id.oc).performClick();
        assertEquals(2, panel.getGiftTabWidgetPage().getSelectedSeatUsers().size());

        gift(panel, "玫瑰").performClick();
        panel.findViewById(R.id.cd).performClick();
        // The wait is on the second receiver; the first receiver's record is then checked as well.
        await(() -> server.accounts().byAccid(second).fields.get("gifts_received"));

        assertEquals("1 x 1", server.accounts().byAccid(receiver).fields.get("gifts_received"));
        // Two roses at 10 each: 100 - 20 = 80.
        assertEquals("80", sender.fields.get("balance"));
    }

    @Test
    public void aCpGiftFromTheCpTabIsGivenFromTheHeldCountUnpaid() {
        GiftPanelView panel = openGiftPanel("61");

        sendRing(panel);
        await(() -> server.accounts().byAccid(receiver).fields.get("gifts_received"));

        // The ring is gift 101; the balance stays at 100 because a held CP gift is not paid for.
        assertEquals("101 x 1", server.accounts().byAccid(receiver).fields.get("gifts_received"));
        assertEquals("100", sender.fields.get("balance"));
    }

    @Test
    public void aCpGiftBeyondTheHeldCountIsRefusedWithTheServersReason() {
        GiftPanelView panel = openGiftPanel("63");
        sender.fields.put("cp_sent_101", "1");

        sendRing(panel);

        assertEquals("CP礼物数量不足", await(() -> {
            // The refusal's toast comes after the server answers, so the looper is run on every
            // poll.
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.getTextOfLatestToast();
        }));
        assertNull(server.accounts().byAccid(receiver).fields.get("gifts_received"));
    }

    @Test
    public void aGiftDearerThanTheBalanceIsRefusedWithTheRechargePrompt() {
        GiftPanelView panel = openGiftPanel("43");

        gift(panel, "跑车").performClick();
        panel.findViewById(R.id.cd).performClick();
        // One looper run lets the refusal show its dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", ((TextView) prompt.findViewById(R.id.text_title)).getText().toString());
        // A refused send touches neither the panel's balance nor the server's.
        assertEquals("100", ((TextView) panel.findViewById(R.id.acx)).getText().toString());
        assertEquals("100", sender.fields.get("balance"));
        assertNull(server.accounts().byAccid(receiver).fields.get("gifts_received"));
    }

    @Test
    public void withTheSeatUntickedNoReceiverIsChosenAndTheSendIsRefused() {
        GiftPanelView panel = openGiftPanel("45");
        ViewGroup seats = panel.findViewById(R.id.a2p);

        // The first seat cell holds the preselected receiver; clicking it unticks that seat.
        seats.getChildAt(0).performClick();
        panel.findViewById(R.id.cd).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, panel.getGiftTabWidgetPage().getSelectedSeatUsers().size());
        assertEquals("请选择收礼人", ShadowToast.getTextOfLatestToast());
        assertEquals("100", sender.fields.get("balance"));
        assertNull(server.accounts().byAccid(receiver).fields.get("gifts_received"));
    }

    @Test
    public void aSentGiftComesBackOnTheLongConnectionAndPlaysInTheRoom() {
        // Opened from the main screen, so the long connection is up to carry GIFT_NOTIFY back.
        GiftPanelView panel = openGiftPanel("47", true);

        gift(panel, "棒棒糖").performClick();
        panel.findViewById(R.id.cd).performClick();

        // The played line is found among the slots, and its parent, the slot row, must be visible.
        TextView played = await(() -> find(panel.getSmallGiftGroupView(), TextView.class, "送给 棒棒糖"));
        assertEquals(View.VISIBLE, ((View) played.getParent()).getVisibility());
        assertEquals("34", sender.fields.get("balance"));

        // The same gift sent again while its slot plays counts on in that slot. The notices name
        // the sender by an invite code of their own, apart from the accid.
        sender.fields.put("inviteCode", "i" + sender.accid);
        gift(panel, "玫瑰").performClick();
        panel.findViewById(R.id.cd).performClick();
        // Polls in 20 ms steps until exactly one rose slot shows and is in its combo state, which
        // the repeat send below needs in order to count on.
        GiftLuckView rose = await(Duration.ofMillis(20), () -> {
            List<GiftLuckView> shown = slots(panel, "玫瑰");
            return shown.size() == 1 && shown.get(0).isComboActive() ? shown.get(0) : null;
        });
        panel.findViewById(R.id.cd).performClick();
        // The wait stops on either outcome, so a second slot fails the asserts below at once
        // instead of waiting out the full 20 s.
        await(() -> rose.getCurGiftMessageBean().getGiftCount() == 2 || slots(panel, "玫瑰").size() > 1 ? "told" : null);
        assertEquals(1, slots(panel, "玫瑰").size());
        assertEquals(2, rose.getCurGiftMessageBean().getGiftCount());
    }

    /** The panel's gift slots that have shown the gift. */
    private static List<GiftLuckView> slots(GiftPanelView panel, String gift) {
        List<GiftLuckView> slots = new java.util.ArrayList<>();
        ViewGroup all = panel.getSmallGiftGroupView();
        for (int i = 0; i < all.getChildCount(); i++) {
            GiftLuckView slot = (GiftLuckView) all.getChildAt(i);
            // A slot counts only once it holds a message; its gift is then compared by name.
            if (slot.getCurGiftMessageBean() != null && gift.equals(slot.getCurGift().getGiftName())) {
                slots.add(slot);
            }
        }
        return slots;
    }

    @Test
    public void aSentGiftIsToldInTheRoomChatAsALineWithItsIcon() {
        GiftPanelView panel = openGiftPanel("49");
        server.accounts().byAccid(receiver).nickname = "\u9ea6\u4e0a";

        gift(panel, "\u68d2\u68d2\u7cd6").performClick();
        panel.findViewById(R.id.cd).performClick();

        // The text is set once the icon has loaded; its mark "#" then carries the icon.
        View chat = ((Activity) panel.getContext()).findViewById(R.id.a9e);
        // Each poll moves the clock 200 ms so that the icon load's posted work and the text update
        // both run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return find(chat, TextView.class, "\u9001\u7ed9 \u9ea6\u4e0a 1 \u4e2a\u68d2\u68d2\u7cd6 #");
        });
    }

    @Test
    public void aReceivedGiftIsLitOnTheReceiversProfileWall() {
        GiftPanelView panel = openGiftPanel("51");
        gift(panel, "棒棒糖").performClick();
        panel.findViewById(R.id.cd).performClick();
        await(() -> server.accounts().byAccid(receiver).fields.get("gifts_received"));

        Application app = ApplicationProvider.getApplicationContext();
        // The profile is opened for the receiver through the tagaccid extra.
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                new Intent(app, WoWoActUserDetail.class).putExtra("tagaccid", receiver)).setup().get();
        View wall = profile.findViewById(R.id.j3);
        // The stand-in's gift list holds three gifts; the wall lists each with its received count.
        List<String> texts = await(Duration.ofMillis(20), () -> {
            List<String> shown = texts(wall);
            // Polled until both the lit-count header and the gift's name are laid out.
            return shown.contains("已点亮1/3") && shown.contains("棒棒糖") ? shown : null;
        });
        // In tree order a gift's count label directly follows its name, so the text after the name
        // is its count, x1.
        assertEquals("x1", texts.get(texts.indexOf("棒棒糖") + 1));
        assertEquals(View.GONE, wall.findViewById(R.id.aju).getVisibility());
    }

    private GiftPanelView openGiftPanel(String n) {
        // Defaults to opening the room directly, without the main screen.
        return openGiftPanel(n, false);
    }

    private GiftPanelView openGiftPanel(String n, boolean fromMainScreen) {
        // Defaults to no second seated user.
        return openGiftPanel(n, fromMainScreen, null);
    }

    /**
     * A seated receiver's room; the sender (100 gold) enters it and taps the bottom bar's gift
     * button; gives the panel once it shows the gifts and the balance. From the main screen, the
     * sender passes the launcher first, and the main screen's long connection is authenticated
     * before the room opens. A second seated user (n2), if given, sits after the receiver.
     */
    private GiftPanelView openGiftPanel(String n, boolean fromMainScreen, String n2) {
        Application app = ApplicationProvider.getApplicationContext();
        server.accounts().login("136001360" + n).fields.put("sex", "0");
        receiver = logIn("gy:g" + n + ":136001360" + n);
        String roomId = createRoom("1", "1", "礼物房");
        // up seats whoever the app is signed in as, which is the receiver here.
        up(roomId);
        if (n2 != null) {
            server.accounts().login("136001360" + n2).fields.put("sex", "0");
            logIn("gy:g" + n2 + ":136001360" + n2);
            // The second user goes up after the receiver, on the next free seat.
            up(roomId);
        }

        // n must parse as an integer; the phone number keeps 11 digits only while n + 1 stays two
        // digits.
        String m = "136001360" + (Integer.parseInt(n) + 1);
        sender = server.accounts().login(m);
        sender.fields.put("userType", "1");
        sender.fields.put("balance", "100");
        // From here on the app acts as the sender.
        logIn("gy:g" + n + "s:" + m);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        if (fromMainScreen) {
            // The wait ends once the long connection is authenticated, before the room opens.
            ScreenTestSupport.connected(ScreenTestSupport::startMainScreen);
        }
        // The sender is signed in to the IM, whose room group carries the room's chat.
        imLogIn(sender.accid);
        // The room is started through the application, so its intent is taken from the
        // application's shadow.
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = room.getWindow().getDecorView();
        // The panel is built when the room's info arrives.
        GiftPanelView shown = await(() -> find(root, GiftPanelView.class, null));
        // find returns the first RoomBottomBar in the room's tree.
        find(root, RoomBottomBar.class, null).findViewById(R.id.fl_gift).performClick();
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView balance = shown.findViewById(R.id.acx);
            ViewGroup seats = shown.findViewById(R.id.a2p);
            // A laid-out 跑车 cell shows that the gift grid is filled, and a shown balance of 100
            // shows that the wallet's answer has arrived before any send.
            return shown.isShowing() && gift(shown, "跑车") != null && seats != null && seats.getChildCount() > 0
                    && "100".contentEquals(balance.getText()) ? shown : null;
        });
    }

    /**
     * Opens the panel's CP tab and sends its ring (the stand-in's one CP gift, one held) to the
     * seated receiver, made the sender's CP as the long connection's CP event makes one.
     */
    private void sendRing(GiftPanelView panel) {
        // AccountManager is given the receiver as the sender's CP, where the long connection's CP
        // event would set it.
        AccountManager.getInstance(ApplicationProvider.getApplicationContext()).setCpOtherAccId(receiver);
        View tab = find(panel, TextView.class, "CP礼物");
        // Climbs from the tab's label to the ColorTabView that takes the click; if no label is
        // found, tab is null and getParent throws.
        while (!(tab instanceof ColorTabView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The CP grid fills after the tab is chosen, so the ring's cell is awaited.
        await(() -> gift(panel, "对戒")).performClick();
        panel.findViewById(R.id.cd).performClick();
    }

    /** The grid cell of the gift with this name, once the panel's page has laid it out. */
    private static View gift(GiftPanelView panel, String name) {
        TextView label = find(panel, TextView.class, name);
        // Gives null while no label exists, which lets await poll this method.
        return label == null ? null : (View) label.getParent();
    }


}
