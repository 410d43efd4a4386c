/*
 * Runs the love bell end to end against a StandInServer shared by the whole class. Each test seeds
 * accounts on the server, logs the man in through ScreenTestSupport, starts the main screen and
 * waits for the LoveRecommendDialog that names a given woman. The result of each button, or of the
 * dialog running out, is then read from the man's server fields under "love_bell_" plus her accid.
 * The server's address is set as the wowo.server property before any screen starts. Each case's
 * main screen is finished afterwards, so the next case gets a fresh one.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sollavo.busniess.recommend.dialog.LoveRecommendDialog;
import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elvemex.ActivityStack;
import elvemex.ChatInfo;
import elvemex.LoadingDialog;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The love bell: on the main screen, a man (sex "1") is rung each minute by a woman (sex "2") on the
 * server, whose LoveRecommendDialog shows her name; close reports it and goes, go reports it and
 * opens the single chat with her.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveBellTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Set once in the class setup, before any test runs, so every screen started in this class
        // reads this server's address.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The launcher opens a main screen only when none runs, so each case's is closed after it. */
    @After
    public void closeMainScreen() {
        ActivityStack.finishActivity(WoWoActMain.class.getName());
    }

    @Test
    public void aWomanRingsTheManAndCloseOrGoIsReported() {
        // Both women exist before the man logs in. ring() only accepts the dialog whose texts hold
        // the expected name, so 小美's bell is taken first and 小雅's on a later ring.
        Accounts.Account first = woman("13800138001", "小美");
        Accounts.Account second = woman("13800138002", "小雅");
        server.accounts().login("13800138003").fields.put("sex", "1");
        // The man's server account gets sex "1" first; logIn then signs the app in with the token
        // for the same number and gives his accid.
        String man = logIn("gy:l3:13800138003");
        Activity main = ScreenTestSupport.startMainScreen().get();

        LoveRecommendDialog bell = ring(main, "小美");
        bell.findViewById(R.id.im_close).performClick();
        // Close must do two things: the dialog leaves the view tree (getParent turns null), and
        // "1:2" is stored on the man's account for her accid. await retries until both hold and
        // returns the dialog as its non-null result.
        await(() -> bell.getParent() == null && "1:2".equals(server.accounts().byAccid(man).fields.get("love_bell_" + first.accid)) ? bell : null);

        ring(main, "小雅").findViewById(R.id.tv_go).performClick();
        // Go must start WoWoActSingleChat, and its ChatInfo extra must carry the second woman's
        // accid. Her field on the man's account must then read "2:1".
        Intent chat = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WoWoActSingleChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(second.accid, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        assertEquals("2:1", server.accounts().byAccid(man).fields.get("love_bell_" + second.accid));
    }

    @Test
    public void aBellLeftToRunOutIsReportedAndLeavesNoSpinner() {
        Accounts.Account girl = woman("13800138004", "小丽");
        server.accounts().login("13800138005").fields.put("sex", "1");
        String man = logIn("gy:l5:13800138005");
        Activity main = ScreenTestSupport.startMainScreen().get();

        LoveRecommendDialog bell = ring(main, "小丽");
        // She has rung him; she rings no one else in this class.
        girl.fields.remove("sex");
        // Nothing is clicked here. Within one second the dialog must close by itself, and the
        // man's field for her must end in ":3".
        await(Duration.ofSeconds(1), () -> bell.getParent() == null
                && server.accounts().byAccid(man).fields.get("love_bell_" + girl.accid).endsWith(":3") ? bell : null);
        // The close caused by the timeout must not leave the shared LoadingDialog showing.
        assertFalse(LoadingDialog.getInstance().isShowing());
    }

    /** A woman's account under the number, with the name. */
    private static Accounts.Account woman(String phone, String name) {
        // The account is changed in place on the server's Accounts, so the nickname and sex "2"
        // are what the server reports for this number from now on.
        Accounts.Account woman = server.accounts().login(phone);
        woman.nickname = name;
        woman.fields.put("sex", "2");
        return woman;
    }

    /** The bell that the next minute's poll shows over the screen, with the woman's name. */
    private static LoveRecommendDialog ring(Activity main, String name) {
        // Polls for up to five seconds. It takes the first LoveRecommendDialog found in the
        // screen's decor view and accepts it only once its texts include the name. Otherwise it
        // returns null, so await keeps trying.
        return await(Duration.ofSeconds(5), () -> {
            LoveRecommendDialog bell = find(main.getWindow().getDecorView(), LoveRecommendDialog.class, null);
            return bell != null && texts(bell).contains(name) ? bell : null;
        });
    }
}
