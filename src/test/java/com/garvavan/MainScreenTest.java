/*
 * Tests the main screen WoWoActMain under Robolectric against a StandInServer shared by the class.
 * Tab clicks and page-route intents are checked by finding which TabPage child sits at the
 * ViewPager's scroll offset. Friends, polling switches and notification prompts are checked
 * through the views each tab builds. Most tests launch through startMainScreen or friendsPage, and
 * both store the screen in the controller field so closeMainScreen can tear it down after each
 * test. Main-looper idles after clicks run the queued work that a page switch depends on before
 * anything is read.
 */
package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wowokaihei.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sollavo.busniess.main.dialog.PermissionSettingsDialog;

import elvemex.AccountManager;
import elvemex.AgreementNavigator;
import elvemex.ConfigManager;
import elvemex.FriendListView;
import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import elvemex.LoginAccount;
import elvemex.MainTab;
import elvemex.MessageFriendsView;
import elvemex.MineHeaderView;
import elvemex.PlatformAccount;
import elvemex.TabPage;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The main screen as the app reaches it: a signed-in user passes the launcher to WoWoActMain,
 * whose bottom tabs each bring their own page into view; a page route (an H5 page's app page
 * type) switches the tab too, except to a tab the account does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static StandInServer server;
    /**
     * Holds the last screen started in the current test. It is overwritten on every launch, so
     * only the most recent one is destroyed by closeMainScreen.
     */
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

    /** Closes the screen, as the app's own tracker counts the main screen running until then. */
    @After
    public void closeMainScreen() {
        if (controller != null) {
            // The lifecycle steps run in order: a resumed activity is paused and stopped before it
            // is destroyed.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachBottomTabShowsItsPage() {
        Activity main = startMainScreen().get();
        // R.id.arn is the tab pager. Before any click, the page in view must be the MainTab and be
        // checked.
        ViewPager pager = main.findViewById(R.id.arn);
        TabPage rooms = page(pager);
        assertTrue(rooms instanceof MainTab);
        assertTrue(rooms.isChecked());

        // shown[i] is the page class expected after clicking tabs[i]. For example, clicking
        // R.id.a59 must bring MessageFriendsView into view. The order ends back on the home tab,
        // so every click moves to a different page.
        Class<?>[] shown = {MessageFriendsView.class, MainGameCirclePager.class, MineHeaderView.class, MainTab.class};
        int[] tabs = {R.id.a59, R.id.a4g, R.id.a57, R.id.a52};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs the work the click queued on the main looper, so page(pager) reads the pager
            // after the switch.
            shadowOf(Looper.getMainLooper()).idle();
            TabPage page = page(pager);
            assertEquals(shown[i], page.getClass());
            assertTrue(page.isChecked());
        }
    }

    @Test
    public void aPageRouteSwitchesTheTabButNotToATabTheAccountLacks() {
        Activity main = startMainScreen().get();
        ViewPager pager = main.findViewById(R.id.arn);

        // openPageThree starts an activity instead of switching in place. The intent it started is
        // fed back to the running screen as a new intent, which must leave MessageFriendsView in
        // view.
        AgreementNavigator.openPageThree(main);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(page(pager) instanceof MessageFriendsView);

        // The task tab is only an account of sex "0"'s: asking for it changes nothing.
        controller.newIntent(new Intent(main, WoWoActMain.class).putExtra("to_switch_page", "_Task"));
        // Both the page and its checked state must stay on the messages tab after the request for
        // "_Task".
        assertTrue(page(pager) instanceof MessageFriendsView);
        assertTrue(page(pager).isChecked());
    }

    @Test
    public void theFriendsPageListsTheCallersFriends() {
        // logIn gives the accid and byAccid the server's record for it, so the friendships below
        // are made on the signed-in caller's own account.
        Accounts.Account me = server.accounts().byAccid(ScreenTestSupport.logIn("gy:f1:13600136301"));
        for (String[] friend : new String[][] {{"13600136302", "小红"}, {"13600136303", "小蓝"}}) {
            Accounts.Account account = server.accounts().login(friend[0]);
            account.nickname = friend[1];
            server.accounts().befriend(me, account);
        }
        // A fourth account exists on the server but is never befriended, so the list must not show
        // it.
        server.accounts().login("13600136304").nickname = "路人";
        View friends = friendsPage();
        // The list loads from the server. await polls until the second friend's name is among the
        // page's texts, then returns all of them for the checks below.
        List<String> names = ScreenTestSupport.await(() -> {
            List<String> texts = ScreenTestSupport.texts(friends);
            return texts.contains("小蓝") ? texts : null;
        });
        assertTrue(names.contains("小红"));
        assertFalse(names.contains("路人"));
    }

    /** A friend in a room has the live mark in the friends page, and a tap on the row enters that room. */
    @Test
    public void aFriendInARoomIsMarkedAndItsRowEntersTheRoom() {
        elvemex.LiveRoomManager.getInstance().leaveRoom();
        // The host logs in, creates a room and enters it. A second user then logs in and is
        // befriended with the host. Because that login is the later one, the friends page is seen
        // by the second user.
        Accounts.Account host = server.accounts().byAccid(ScreenTestSupport.logIn("gy:f6:13600136306"));
        host.nickname = "小绿";
        String roomId = ScreenTestSupport.createRoom("1", "1", "好友的房间");
        FindTaAndBannersTest.enterRoom(roomId);
        server.accounts().befriend(server.accounts().byAccid(ScreenTestSupport.logIn("gy:f7:13600136307")), host);
        View friends = friendsPage();
        // Finds the name's TextView first and returns its parent. The loop below then climbs one
        // parent at a time until the next parent is the RecyclerView, which makes row the list
        // item itself even when the name is nested deeper.
        View row = ScreenTestSupport.await(() -> {
            TextView name = ScreenTestSupport.find(friends, TextView.class, "小绿");
            return name == null ? null : (View) name.getParent();
        });
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // R.id.mo inside the row must be visible, since the host is in a room.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mo).getVisibility());
        row.performClick();
        // The tap starts the room screen, whose RoomEnterParams extra must carry the id of the
        // room the host created.
        Intent open = ScreenTestSupport.await(() -> shadowOf(controller.get().getApplication()).getNextStartedActivity());
        assertEquals(roomId, ((elvemex.RoomEnterParams) open.getSerializableExtra("audio_room_enter_info")).getId());
    }

    /**
     * With the polling config's game circle bubble and memorial day switches on, a man's main
     * screen, once the config is polled, shows the game circle bubble and greys the home header.
     */
    @Test
    public void thePollingSwitchesShowTheBubbleAndGreyTheHomeHeader() {
        // Both switches are set on the server before login, so the first poll of the config
        // already returns them.
        server.pollingSwitch("guide_bubble_switch", true);
        server.pollingSwitch("memorial_day_switch", true);
        server.accounts().login("13600136305").fields.put("sex", "1");
        ScreenTestSupport.logIn("gy:f5:13600136305");
        controller = ScreenTestSupport.startMainScreen();
        // Waits until ConfigManager holds the polled bubble switch, then closes this screen. The
        // bubble and header are checked on a second main screen, started with the config already
        // stored.
        ScreenTestSupport.await(() -> ConfigManager.getInstance().getBoolean("polling_game_circle_bubble_switch", false) ? "polled" : null);
        controller.pause().stop().destroy();

        controller = ScreenTestSupport.startMainScreen();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.w2).getVisibility());
        // R.id.hk in the other R class is the home header. Its greyed state is checked through its
        // hardware layer type.
        assertEquals(View.LAYER_TYPE_HARDWARE, controller.get().findViewById(com.xyz.sollavo.R.id.hk).getLayerType());
    }

    /**
     * A user whose notifications are off is asked on the message tab to turn them on: the settings
     * dialog the first time, the tab's push bar on later visits.
     */
    @Test
    public void theMessageTabAsksAUserWithNotificationsOffToTurnThemOn() {
        Application app = ApplicationProvider.getApplicationContext();
        // The NotificationManager shadow now reports notifications as disabled for the whole app.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity main = startMainScreen().get();
        main.findViewById(R.id.a59).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first visit to the messages tab must show PermissionSettingsDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionSettingsDialog);

        // Going to the home tab and back counts as a later visit. This time the tab's push bar
        // R.id.a29 must be visible.
        main.findViewById(R.id.a52).performClick();
        main.findViewById(R.id.a59).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.a29).getVisibility());
    }

    /** A signed-in user passes the launcher (privacy accepted) to the main screen, started as it asks. */
    private ActivityController<WoWoActMain> startMainScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // A LoginAccount with one PlatformAccount under key 1, marked online, is saved as the
        // current user, so the launcher treats the user as signed in.
        Map<Integer, PlatformAccount> accounts = new HashMap<>();
        accounts.put(1, new PlatformAccount());
        LoginAccount account = new LoginAccount(accounts, 1);
        account.setOnLine(true);
        AccountManager.getInstance(app).saveUser(account, null);

        controller = ScreenTestSupport.startMainScreen();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no other activity may have been started: the launch has to stop at the
        // main screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        return controller;
    }

    /** The page in the pager's view: the one scrolled to. */
    /** The main screen's messages tab, on its friends page; gives the page's list. */
    private View friendsPage() {
        // Starts its own screen here, after the caller has already seeded the server and logged
        // in, so the friends page loads that data on first display.
        controller = ScreenTestSupport.startMainScreen();
        Activity main = controller.get();
        main.findViewById(R.id.a59).performClick();
        View messages = (View) page(main.findViewById(R.id.arn));
        ScreenTestSupport.find(messages, TextView.class, "好友").performClick();
        return ScreenTestSupport.find(messages, FriendListView.class, null);
    }

    /**
     * Picks the page by position, not by the adapter's current item: the child whose left edge
     * equals the pager's scrollX is the one in view. For example, after a move to the second of
     * two equal-width pages, scrollX equals that page's left. It returns null when no TabPage
     * lines up, such as in the middle of a scroll.
     */
    private static TabPage page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof TabPage && child.getLeft() == pager.getScrollX()) {
                return (TabPage) child;
            }
        }
        return null;
    }
}
