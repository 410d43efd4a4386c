/*
 * Walks one make-friend path through the game circle grid. A player named 开黑达人 is seeded, and a
 * man with a balance of 15 logs in, finds that player's card and sends the gift from the dialog
 * the card's button opens. The balance on the server must drop from 15 to 5, and the player must
 * then appear in the man's friends list. The server is shared by the class, and each test's main
 * screen is destroyed after it.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import elvemex.FriendListView;
import elvemex.MessageFriendsView;
import elvemex.SendGiftDialog;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The game circle grid's first contact with a player asks for the make-friend gift: sent from its
 * dialog, it is paid from the balance and the pair are friends, whom the friends list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendGiftTest {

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
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theGridsFirstContactSendsTheGiftAndTheFriendsListShowsThePair() {
        // The player logs in first so that an account with that nickname exists. The later logIn
        // makes the man the app's signed-in user.
        server.accounts().byAccid(logIn("gy:g1:13200133001")).nickname = "开黑达人";
        Accounts.Account me = server.accounts().login("13200133002");
        me.fields.put("sex", "1");
        me.fields.put("balance", "15");
        logIn("gy:g2:13200133002");
        controller = ScreenTestSupport.startMainScreen();
        Activity main = controller.get();

        main.findViewById(R.id.a4g).performClick();
        // The grid is the game circle pager's R.id.recyclerView. Its cards arrive after loading,
        // so await scans the children until one contains the player's name.
        ViewGroup cards = find(main.getWindow().getDecorView(), MainGameCirclePager.class, null).findViewById(R.id.recyclerView);
        View card = await(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (texts(cards.getChildAt(i)).contains("开黑达人")) {
                    return cards.getChildAt(i);
                }
            }
            return null;
        });
        // R.id.qn on the card starts the first contact, which must open a SendGiftDialog.
        card.findViewById(R.id.qn).performClick();
        SendGiftDialog gift = await(() -> ShadowDialog.getLatestDialog() instanceof SendGiftDialog
                ? (SendGiftDialog) ShadowDialog.getLatestDialog() : null);
        gift.findViewById(R.id.am7).performClick();
        // The dialog closing is taken as the end of the send. Only then is the balance read.
        await(() -> gift.isShowing() ? null : gift);
        // "15" becoming "5" means a cost of 10 was taken from the man's balance on the server.
        assertEquals("5", me.fields.get("balance"));

        main.findViewById(R.id.a59).performClick();
        View messages = find(main.getWindow().getDecorView(), MessageFriendsView.class, null);
        find(messages, TextView.class, "好友").performClick();
        View friends = find(messages, FriendListView.class, null);
        // The friends list loads from the server, so waiting for the player's name there shows the
        // pair are now friends.
        await(() -> texts(friends).contains("开黑达人") ? friends : null);
    }
}
