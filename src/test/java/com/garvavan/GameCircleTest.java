package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import elvemex.AccountManager;
import elvemex.ChatInfo;
import elvemex.GameInviteApi;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The main screen's game circle tab (MainGameCirclePager) shows an account of sex "1" the other
 * players as cards; a tap on a player's avatar opens that player's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCircleTest {

    /**
     * Static, so accounts and fields set by earlier tests stay on the server; several tests clear
     * or override them first.
     */
    private static StandInServer server;
    private ActivityController<WoWoActMain> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeMainScreen() {
        if (controller != null) {
            // The main screen is paused, stopped and destroyed in that order, the lifecycle a
            // finishing activity goes through.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theGameCircleListsPlayersAndAnAvatarOpensTheProfile() {
        String other = logIn("gy:p1:13200132001");
        server.accounts().byAccid(other).nickname = "开黑达人";
        // Gets or creates the account for the number on the server first, so its sex is set before
        // the app logs that number in below.
        Accounts.Account me = server.accounts().login("13200132002");
        me.fields.put("sex", "1");
        // Players that other tests made are taken off this player's list, so the card is on screen.
        server.accounts().all().forEach(a -> {
            if (!a.accid.equals(other)) me.fields.put("removed_invitor_" + a.accid, "1");
        });
        logIn("gy:p2:13200132002");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ViewGroup cards = tab.findViewById(R.id.recyclerView);
        // Scans only the cards currently laid out and returns the first whose texts include the
        // nickname; null keeps await polling.
        View card = await(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (texts(cards.getChildAt(i)).contains("开黑达人")) {
                    return cards.getChildAt(i);
                }
            }
            return null;
        });
        // Clicks the view with id oj on the card, not the card itself.
        card.findViewById(R.id.oj).performClick();

        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(WoWoActUserDetail.class.getName(), profile.getComponent().getClassName());
        // The profile is opened for the other player's accid, passed as the tagaccid extra.
        assertEquals(other, profile.getStringExtra("tagaccid"));
    }

    /** A player's card shows the tags and the voice signature that the player set. */
    @Test
    public void aPlayersCardShowsItsTagsAndVoiceSignature() {
        String other = logIn("gy:p17:13200132017");
        Accounts.Account player = server.accounts().byAccid(other);
        player.nickname = "有标签的玩家";
        player.fields.put("game_tag_ids", "[\"1\"]");
        player.fields.put("voiceSignature", server.baseUrl() + "/voice/sign.aac");
        player.fields.put("voiceDuration", "8");
        Accounts.Account me = server.accounts().login("13200132018");
        me.fields.put("sex", "1");
        server.accounts().all().forEach(a -> {
            if (!a.accid.equals(other)) me.fields.put("removed_invitor_" + a.accid, "1");
        });
        logIn("gy:p18:13200132018");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ViewGroup cards = tab.findViewById(R.id.recyclerView);
        // Polls only the first card, which is the only player left after the removal marks below.
        View card = await(() -> cards.getChildCount() > 0 && texts(cards.getChildAt(0)).contains("有标签的玩家") ? cards.getChildAt(0) : null);
        // Waits until the card shows "上分", the text the test expects for the single tag id that
        // was set.
        await(() -> texts(card).contains("上分") ? card : null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.yo).getVisibility());
        // The duration of 8 is expected as 8 followed by two single quotes.
        assertEquals("8''", ((TextView) card.findViewById(R.id.ai3)).getText().toString());
    }

    /** A player in a room is live on its card: a tap on the avatar enters that room. */
    @Test
    public void anAvatarOfAPlayerInARoomEntersTheRoom() {
        // Leaves any room that an earlier test entered, so entering a room below starts from none.
        elvemex.LiveRoomManager.getInstance().leaveRoom();
        String other = logIn("gy:p15:13200132015");
        server.accounts().byAccid(other).nickname = "房里的玩家";
        String roomId = ScreenTestSupport.createRoom("1", "1", "玩家的房间");
        // Entered while the other player is signed in, so that player is the one in the room.
        FindTaAndBannersTest.enterRoom(roomId);
        Accounts.Account me = server.accounts().login("13200132016");
        me.fields.put("sex", "1");
        server.accounts().all().forEach(a -> {
            if (!a.accid.equals(other)) me.fields.put("removed_invitor_" + a.accid, "1");
        });
        logIn("gy:p16:13200132016");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ViewGroup cards = tab.findViewById(R.id.recyclerView);
        View card = await(() -> cards.getChildCount() > 0 && texts(cards.getChildAt(0)).contains("房里的玩家") ? cards.getChildAt(0) : null);
        card.findViewById(R.id.oj).performClick();

        // The room is started from the main screen, so its Intent is read from that activity's
        // shadow.
        Intent room = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(WoWoActChatRoomAudio.class.getName(), room.getComponent().getClassName());
        // The room is opened with the id of the room the player entered, in the room_id extra.
        assertEquals(roomId, room.getStringExtra("room_id"));
    }

    /**
     * An account of sex "0" gets the fast match page: its cloud shows the players of sex "1" with
     * the matches left today, and a match opens the single chat with the matched player.
     */
    @Test
    public void aFastMatchOpensTheChatWithTheMatchedPlayer() {
        // Clears sex from every account so that only the accounts set below count, which keeps the
        // cloud to one player.
        server.accounts().all().forEach(a -> a.fields.remove("sex"));
        server.accounts().login("13200132003").fields.put("sex", "1");
        String man = logIn("gy:p3:13200132003");
        server.accounts().login("13200132004").fields.put("sex", "0");
        logIn("gy:p4:13200132004");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ViewGroup cloud = tab.findViewById(R.id.tag_cloud);
        TextView matchesLeft = tab.findViewById(R.id.tv_game_match_desc);
        // Waits until the cloud holds exactly the one player of sex "1" and the counter reads
        // "今日剩余3次".
        await(() -> cloud.getChildCount() == 1 && "今日剩余3次".contentEquals(matchesLeft.getText()) ? cloud : null);
        tab.findViewById(R.id.tv_game_match).performClick();

        // The chat is started on the application, not on the main screen, so that shadow is
        // polled.
        Intent chat = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WoWoActSingleChat.class.getName(), chat.getComponent().getClassName());
        // The chat must be with the only player of sex "1", whose accid is kept in the ChatInfo
        // extra.
        assertEquals(man, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getAccId());
    }

    /** The pair that a fast match made shows in the looper of players playing together. */
    @Test
    public void theLooperShowsThePairsThatAFastMatchMade() {
        server.accounts().all().forEach(a -> a.fields.remove("sex"));
        server.accounts().login("13200132005").fields.put("sex", "1");
        server.accounts().login("13200132006").fields.put("sex", "0");
        logIn("gy:p6:13200132006");
        String[] matched = {null};
        // Fetching the detail as the sex "0" account is what records the match that the looper
        // lists later.
        GameInviteApi.fetchDetail(info -> matched[0] = info.getTargetAccid());
        await(() -> matched[0]);
        logIn("gy:p5:13200132005");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        AdapterViewFlipper looper = tab.findViewById(R.id.a7g);
        // Passes once the looper's adapter has at least one pair.
        await(() -> looper.getAdapter().getCount() > 0 ? looper : null);
    }

    /** The looper flips while the tab shows, stops while the main screen pauses, flips again on resume. */
    @Test
    public void theLooperFlipsOnlyWhileTheTabShows() {
        server.accounts().login("13200132020").fields.put("sex", "1");
        logIn("gy:p20:13200132020");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        AdapterViewFlipper looper = tab.findViewById(R.id.a7g);
        // Checked at once after the tab click, with no wait.
        assertTrue(looper.isFlipping());
        // Pausing the main screen through its controller stops the flipping; resuming starts it
        // again.
        controller.pause();
        assertFalse(looper.isFlipping());
        controller.resume();
        assertTrue(looper.isFlipping());
    }

    /** The status button of an account of sex "0" sets its game circle status to busy. */
    @Test
    public void theStatusDialogSetsTheStatusToBusy() {
        server.accounts().login("13200132007").fields.put("sex", "0");
        String me = logIn("gy:p7:13200132007");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        tab.findViewById(R.id.ll_game_status).performClick();
        // Clicks the option with id vz in the latest dialog, which the status button opened.
        ShadowDialog.getLatestDialog().findViewById(com.xyz.sollavo.R.id.vz).performClick();

        ImageView icon = tab.findViewById(R.id.iv_game_status);
        // Polls until the icon's drawable was made from the busy resource.
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.game_circle_busy ? icon : null);
        // freeStage "2" must reach both the server account and the app's local AccountManager.
        assertEquals("2", server.accounts().byAccid(me).fields.get("freeStage"));
        assertEquals("2", AccountManager.getInstance(main).getFreeStage());
    }

    /** The status that an account set stays after it logs in again: the header shows it busy. */
    @Test
    public void theStatusSetBeforeALoginStaysBusy() {
        Accounts.Account account = server.accounts().login("13200132019");
        account.fields.put("sex", "0");
        // Status "2" is set on the server before the app logs in, so the header can only get it
        // from the login or later server answers.
        account.fields.put("freeStage", "2");
        logIn("gy:p19:13200132019");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ImageView icon = tab.findViewById(R.id.iv_game_status);
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.game_circle_busy ? icon : null);
    }

    /** The publish button of an account of sex "1" publishes its invitation for the first play type. */
    @Test
    public void thePublishButtonPublishesAnInvitation() {
        server.accounts().login("13200132008").fields.put("sex", "1");
        String me = logIn("gy:p8:13200132008");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        tab.findViewById(R.id.iv_game_publish).performClick();
        View invitation = tab.findViewById(R.id.game_invitation);
        View roles = invitation.findViewById(R.id.a7k);
        // Waits until the view with id a7k shows, so the invitation has loaded before confirming.
        await(() -> roles.getVisibility() == View.VISIBLE ? roles : null);
        invitation.findViewById(im.zego.lyricview.R.id.tv_confirm).performClick();

        // The invitation hides once the publish has answered; the server then holds play type "1".
        await(() -> invitation.getVisibility() == View.GONE ? invitation : null);
        assertEquals("1", server.accounts().byAccid(me).fields.get("invitation_play_type"));
    }

    /** The game filter of an account of sex "1" shows the game chosen in its panel. */
    @Test
    public void theFilterShowsTheChosenGame() {
        server.accounts().login("13200132009").fields.put("sex", "1");
        logIn("gy:p9:13200132009");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        TextView chosen = tab.findViewById(R.id.tv_select_game);
        chosen.performClick();
        // The game options are looked up inside the panel's view with id a7i.
        ViewGroup options = tab.findViewById(R.id.fl_select).findViewById(R.id.a7i);
        // Polls until a TextView with that exact game name is in the options, then clicks it.
        await(() -> ScreenTestSupport.find(options, TextView.class, "王者荣耀")).performClick();

        // The filter shows the chosen game's name right after the click, with no wait.
        assertEquals("王者荣耀", chosen.getText().toString());
    }

    /** The settings button of an account of sex "0" keeps the game circle tags chosen in its dialog. */
    @Test
    public void theDataDialogKeepsTheChosenTags() {
        server.accounts().login("13200132010").fields.put("sex", "0");
        String me = logIn("gy:p10:13200132010");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        tab.findViewById(R.id.ll_game_setting).performClick();
        View dialog = tab.findViewById(R.id.game_data_perfect_dialog);
        // Choosing the "开麦" tag and confirming makes the server store "[3]" as the account's tag
        // ids.
        await(() -> ScreenTestSupport.find(dialog, TextView.class, "开麦")).performClick();
        dialog.findViewById(im.zego.lyricview.R.id.tv_confirm).performClick();

        // The dialog hides once the save has answered.
        await(() -> dialog.getVisibility() == View.GONE ? dialog : null);
        assertEquals("[3]", server.accounts().byAccid(me).fields.get("game_tag_ids"));
    }

    /**
     * An account of sex "1" that has published no invitation is shown the invitation by itself
     * (the server's pre-check forces it), with no close button.
     */
    @Test
    public void anAccountWithNoInvitationIsShownTheInvitationByItself() {
        server.accounts().login("13200132011").fields.put("sex", "1");
        logIn("gy:p11:13200132011");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        View invitation = tab.findViewById(R.id.game_invitation);
        await(() -> invitation.getVisibility() == View.VISIBLE ? invitation : null);
        // The view with id p7 stays GONE on this forced invitation.
        assertEquals(View.GONE, invitation.findViewById(R.id.p7).getVisibility());
    }

    /** The grid of an account of sex "1" lists, once a game is chosen, only the players of that game. */
    @Test
    public void theGridListsThePlayersOfTheChosenGame() {
        Accounts.Account king = server.accounts().login("13200132012");
        king.nickname = "王者玩家";
        // Play types 1 and 2 put the two players under different games; the test expects "王者荣耀" to
        // match type 1.
        king.fields.put("invitation_play_type", "1");
        Accounts.Account peace = server.accounts().login("13200132013");
        peace.nickname = "和平玩家";
        peace.fields.put("invitation_play_type", "2");
        server.accounts().login("13200132014").fields.put("sex", "1");
        logIn("gy:p14:13200132014");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        MainGameCirclePager tab = ScreenTestSupport.find(main.getWindow().getDecorView(), MainGameCirclePager.class, null);
        ViewGroup cards = tab.findViewById(R.id.recyclerView);
        // Before any game is chosen, the type 2 player is listed too.
        await(() -> texts(cards).contains("和平玩家") ? cards : null);
        tab.findViewById(R.id.tv_select_game).performClick();
        ViewGroup options = tab.findViewById(R.id.fl_select).findViewById(R.id.a7i);
        await(() -> ScreenTestSupport.find(options, TextView.class, "王者荣耀")).performClick();

        // After the choice, the type 1 player must show and the type 2 player must be gone.
        await(() -> texts(cards).contains("王者玩家") && !texts(cards).contains("和平玩家") ? cards : null);
    }

    /** The signed-in user passes the launcher (privacy accepted) to the main screen. */
    private Activity startMainScreen() {
        // Closes any main screen still open from this test before starting another, so only one is
        // running.
        closeMainScreen();
        controller = ScreenTestSupport.startMainScreen();
        return controller.get();
    }
}
