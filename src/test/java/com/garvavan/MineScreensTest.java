/*
 * Robolectric tests open the mine part's screens the way the app does: through H5NativeBridge's
 * changeToAppPageAsync, through settings rows, or through AgreementNavigator. The class shares one
 * StandInServer. Each test logs numbers in with logIn, which also sets the nickname on the
 * server's record, and the last login leaves that user signed in. Server answers are awaited by
 * polling the view tree, toasts or the server's account fields. withText finds views by text, and
 * blockState asks the server for the block and idles the main looper until its callback arrives.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.mine.view.widget.HeadFrameReviewView;
import com.sollavo.busniess.mine.view.widget.SwitchLayout;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elvemex.AgreementNavigator;
import elvemex.ChatInfo;
import elvemex.H5NativeBridge;
import elvemex.UserApi;
import wowo.server.StandInServer;

/**
 * The mine part's screens as the app opens them: another user's profile (from an H5 page's app
 * page route) blocked through its report menu; the privacy switches (from the settings) kept when
 * the screen is opened again (the gift wall switched off is hidden on the profile), and put back
 * when the server refuses; the blacklist (from the
 * settings) losing an entry; feedback (from an H5 page) sent, and refused without a type; the
 * one-line introduction (profile editor) and the tags (own profile) edited.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    private static StandInServer server;
    /**
     * JUnit makes a new instance for each test, so this field is read afresh for each one.
     */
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
    public void anotherUsersProfileShowsThemAndBlocksThemFromTheMenu() throws Exception {
        // The other user logs in first only so their account exists; the second login leaves the
        // viewer signed in.
        String other = logIn("gy:m1:13500135001", "小红");
        logIn("gy:m2:13500135002", "小明");

        Activity profile = openProfile(other);
        assertEquals("小红", text(profile, R.id.ajr));
        // Opens the profile's report menu, shown as a dialog.
        clickAfterGuard(profile.findViewById(R.id.mj));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("拉黑", ((TextView) menu.findViewById(R.id.report_block)).getText().toString());
        menu.findViewById(R.id.report_block).performClick();
        // Polls the server until it reports the block.
        await(() -> isBlocked(other));

        // Opened again, the profile has the block from the server: its menu offers to undo it.
        Activity again = openProfile(other);
        // The menu is opened again on each try because the block state may arrive after the screen
        // has loaded; each click makes a new dialog whose label is read.
        await(() -> {
            clickAfterGuard(again.findViewById(R.id.mj));
            TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.report_block);
            return "取消拉黑".equals(block.getText().toString()) ? "blocked" : null;
        });
    }

    @Test
    public void privacySwitchesAreKeptWhenTheScreenOpensAgain() throws Exception {
        String me = logIn("gy:m3:13500135003", "小刚");
        ActivityController<WoWoActPrivacySetting> first = openPrivacy();
        SwitchLayout recommend = first.get().findViewById(R.id.privacy_recommend);
        SwitchLayout giftWall = first.get().findViewById(R.id.privacy_gift_wall);
        // Recommend starts off and the gift wall on.
        assertFalse(recommend.isState());
        // The gift wall shows until it is switched off.
        assertTrue(giftWall.isState());
        // Clicking the switch's inner view flips its state at once, before any server answer, as
        // the next assert shows.
        recommend.findViewById(R.id.tw).performClick();
        giftWall.findViewById(R.id.tw).performClick();
        assertTrue(recommend.isState());
        // Turning the gift wall off and recommend on both store "1" on the server; await returns
        // the field once it is set.
        assertEquals("1", await(() -> server.accounts().byAccid(me).fields.get("giftWallSwitch")));
        assertEquals("1", await(() -> server.accounts().byAccid(me).fields.get("recommendSwitch")));
        // The first screen is destroyed so the second reads the stored state anew.
        first.pause().stop().destroy();

        Activity second = openPrivacy().get();
        // Waits for the recommend switch, which comes back on once the profile has loaded; the
        // untouched love bell stays off.
        await(() -> ((SwitchLayout) second.findViewById(R.id.privacy_recommend)).isState() ? "kept" : null);
        assertFalse(((SwitchLayout) second.findViewById(R.id.privacy_gift_wall)).isState());
        assertFalse(((SwitchLayout) second.findViewById(R.id.privacy_love_bell)).isState());

        // Another user opening this user's profile sees no gift wall.
        logIn("gy:m10:13500135010", "小美");
        assertEquals(View.GONE, openProfile(me).findViewById(R.id.j3).getVisibility());
    }

    @Test
    public void aSwitchTheServerRefusesGoesBack() {
        String me = logIn("gy:m9:13500135009", "小强");
        Activity privacy = openPrivacy().get();
        // Logged in again elsewhere, this login's token is no longer the account's.
        server.accounts().login(server.accounts().byAccid(me).mobile);
        SwitchLayout loveBell = privacy.findViewById(R.id.privacy_love_bell);
        loveBell.findViewById(R.id.tw).performClick();
        // The switch flips at once and is set back only when the refusal arrives.
        assertTrue(loveBell.isState());

        await(() -> loveBell.isState() ? null : "back");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused change never reached the account's fields.
        assertNull(server.accounts().byAccid(me).fields.get("loveBellSwitch"));
    }

    @Test
    public void anEntryIsRemovedFromTheBlacklist() {
        String other = logIn("gy:m4:13500135004", "阿黑");
        logIn("gy:m5:13500135005", "阿白");
        // A one-element array lets the anonymous callback record success for the polling below.
        final boolean[] added = {false};
        UserApi.addToBlacklist(other, new UserApi.ResultCallback() {
            @Override
            public void onSuccess() {
                added[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> added[0] ? "added" : null);

        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        clickAfterGuard(settings.findViewById(R.id.a3l));
        Activity blacklist = Robolectric.buildActivity(WoWoActBlackList.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Waits until the list shows the entry's name.
        View name = await(() -> withText(blacklist.findViewById(R.id.a2p), "阿黑"));
        View row = name;
        // Climbs from the name's text view to the row that is a direct child of the RecyclerView,
        // so the remove button is looked up in that same row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.blacklist_remove).performClick();

        // The empty view becomes visible once the last entry is gone.
        await(() -> blacklist.findViewById(R.id.aqx).getVisibility() == View.VISIBLE ? "empty" : null);
        assertEquals(app.getString(R.string.kz), ShadowToast.getTextOfLatestToast());
        // await accepts any non-null value, so a false Boolean from the server ends the wait and
        // is then asserted.
        assertFalse(await(() -> blockState(other)));
    }

    @Test
    public void twoEntriesRemovedBeforeTheFirstAnswerBothLeaveTheBlacklist() {
        String first = logIn("gy:m11:13500135011", "阿青");
        String second = logIn("gy:m12:13500135012", "阿紫");
        logIn("gy:m13:13500135013", "阿蓝");
        for (String accid : new String[] {first, second}) {
            // A null callback: the loop waits on the server's block state instead.
            UserApi.addToBlacklist(accid, null);
            await(() -> isBlocked(accid));
        }

        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        clickAfterGuard(settings.findViewById(R.id.a3l));
        Activity blacklist = Robolectric.buildActivity(WoWoActBlackList.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Waits for the second name so the list has loaded before both rows are tapped.
        await(() -> withText(blacklist.findViewById(R.id.a2p), "阿紫"));
        // The second tap comes while the first answer waits on the main thread.
        for (String name : new String[] {"阿青", "阿紫"}) {
            View row = withText(blacklist.findViewById(R.id.a2p), name);
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Each tap goes through clickAfterGuard, so the second tap reaches the row while the
            // first removal may still be pending.
            clickAfterGuard(row.findViewById(R.id.blacklist_remove));
        }

        await(() -> blacklist.findViewById(R.id.aqx).getVisibility() == View.VISIBLE ? "empty" : null);
    }

    @Test
    public void feedbackIsSentAndRefusedWithoutAType() throws Exception {
        logIn("gy:m6:13500135006", "小芳");
        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        // Route type 14 opens the feedback screen; with the settings screen as context its start
        // is recorded on that screen's shadow.
        new H5NativeBridge(settings).changeToAppPageAsync(new JSONObject("{\"params\":{\"type\":14}}"), null);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WoWoActFeedback.class.getName(), open.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(WoWoActFeedback.class, open).setup().get();

        ((EditText) feedback.findViewById(R.id.gf)).setText("进房间时常卡顿");
        // Confirming with text but no type picked gives the refusal toast and sends nothing.
        clickAfterGuard(feedback.findViewById(im.zego.lyricview.R.id.tv_confirm));
        assertEquals(app.getString(R.string.fo), ShadowToast.getTextOfLatestToast());

        // Picks a feedback type, after which confirming sends the feedback.
        feedback.findViewById(R.id.c7).performClick();
        clickAfterGuard(feedback.findViewById(im.zego.lyricview.R.id.tv_confirm));
        // The success dialog is found by the text it shows, polled until it is showing.
        Dialog done = await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && withText(shown.getWindow().getDecorView(),
                    "提交成功，我们将尽快处理") != null ? shown : null;
        });
        assertNotNull(done);
    }

    @Test
    public void theIntroductionIsEditedFromTheProfileEditorAndAnEmptyOneRefused() {
        String me = logIn("gy:m7:13500135007", "小丽");
        AgreementNavigator.openEditPage(app, "", false);
        Activity profile = Robolectric.buildActivity(WoWoActEditUserInfo.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The edit row is clicked only once the profile has loaded.
        await(() -> text(profile, R.id.aom).isEmpty() ? null : "loaded");
        clickAfterGuard(profile.findViewById(R.id.a3b));
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(WoWoActCharacterEdit.class, request).setup().get();

        ((EditText) edit.findViewById(R.id.character_edit_text)).setText("  ");
        edit.findViewById(R.id.yq).performClick();
        assertEquals("介绍不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.character_edit_text)).setText("爱唱歌的夜猫子");
        // Seven characters against a limit of thirty give "7/30".
        assertEquals("7/30", text(edit, R.id.character_edit_count));
        edit.findViewById(R.id.yq).performClick();
        // The screen finishes only after the server has saved the signature.
        await(() -> edit.isFinishing() ? "saved" : null);

        // Hands the result back to the profile by hand, as with the nickname edit.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("爱唱歌的夜猫子", text(profile, R.id.ad1));
        assertEquals("爱唱歌的夜猫子", server.accounts().byAccid(me).fields.get("signature"));
    }

    @Test
    public void tagsPickedFromTheOwnProfileAreSaved() throws Exception {
        String me = logIn("gy:m8:13500135008", "小军");
        Activity profile = openProfile(me);
        profile.findViewById(R.id.ad6).performClick();
        Activity tags = Robolectric.buildActivity(WoWoActMyTag.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        View tag = await(() -> withText(tags.findViewById(R.id.apo), "麦霸"));
        // Confirm stays disabled until at least one tag is picked.
        assertFalse(tags.findViewById(im.zego.lyricview.R.id.tv_confirm).isEnabled());
        tag.performClick();
        // The picked count goes to 1 after one tap.
        assertEquals("1", text(tags, R.id.am3));

        tags.findViewById(im.zego.lyricview.R.id.tv_confirm).performClick();
        await(() -> tags.isFinishing() ? "saved" : null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The server stores the picked tags as a list of ids, here the single id 2.
        assertEquals("[2]", server.accounts().byAccid(me).fields.get("tagIds"));
        // the profile shows the picked tag
        await(() -> withText(profile.findViewById(R.id.apo), "麦霸"));
    }

    @Test
    public void aFriendsProfileOpensTheChatWithThatFriend() throws Exception {
        String friend = logIn("gy:m9:13500135009", "阿友");
        String me = logIn("gy:m10:13500135010", "小军");
        // Makes the two users friends on the server, and logs the viewer into IM, before the
        // profile loads.
        server.accounts().byAccid(me).friends.add(friend);
        ScreenTestSupport.imLogIn(me);
        Activity profile = openProfile(friend);
        // Waits until the button text shows the chat label, then takes the view that opens the
        // chat.
        View chat = await(() -> "私聊开黑".equals(text(profile, R.id.afn)) ? profile.findViewById(R.id.vy) : null);
        chat.performClick();

        // The chat screen's start may come after the click, so the recorded start is polled for.
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WoWoActSingleChat.class.getName(), open.getComponent().getClassName());
        // The chat is opened with the friend's accid as its id.
        assertEquals(friend, ((ChatInfo) open.getSerializableExtra("chatInfo")).getId());
    }

    /** A head frame that is a plain picture shows in the frame's image, not as an SVGA animation. */
    @Test
    public void aPictureHeadFrameShowsAsAnImage() {
        HeadFrameReviewView head = new HeadFrameReviewView(app);
        // A .png address is given as the frame.
        head.setIvHeadFrame(server.baseUrl() + "/frame.png");
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv_head_frame).getVisibility());
    }

    /** Another user's profile as an H5 page's app page route (type 9) opens it, once loaded. */
    private Activity openProfile(String accid) throws Exception {
        // A null context; the start of the profile screen is recorded on the application's shadow.
        // Type 9 carries the user's accid in "values".
        new H5NativeBridge(null).changeToAppPageAsync(
                new JSONObject("{\"params\":{\"type\":9,\"values\":\"" + accid + "\"}}"), null);
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the profile shows the user's name.
        await(() -> text(profile, R.id.ajr).isEmpty() ? null : "loaded");
        return profile;
    }

    /** The privacy settings as the settings screen's row opens them, once the profile has come. */
    private ActivityController<WoWoActPrivacySetting> openPrivacy() {
        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        clickAfterGuard(settings.findViewById(R.id.a5k));
        ActivityController<WoWoActPrivacySetting> privacy = Robolectric.buildActivity(
                WoWoActPrivacySetting.class, shadowOf(settings).getNextStartedActivity()).setup();
        // Ten rounds of idling and 50 ms sleep, about half a second, give the profile's answer
        // time to arrive; this is a fixed wait, not a condition.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
        }
        return privacy;
    }

    private String isBlocked(String accid) {
        // Maps true to a non-null marker for await; false and no answer both give null, so polling
        // continues.
        return Boolean.TRUE.equals(blockState(accid)) ? "blocked" : null;
    }

    /** The signed-in user's block of this user as the server answers it, or null while asking. */
    private static Boolean blockState(String accid) {
        // Stays null until the answer comes; onError leaves it null.
        final Boolean[] state = {null};
        UserApi.getBlockStatus(accid, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(elvemex.BlockStatus status) {
                // A status of "1" is read as blocked; any other status as not blocked.
                state[0] = "1".equals(status.getStatus());
            }

            @Override
            public void onError(String msg) {
            }
        });
        // Idles the main looper so the callback can be delivered, at most 100 rounds of 20 ms,
        // about two seconds, then gives up and returns null.
        for (int i = 0; i < 100 && state[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return state[0];
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    private String logIn(String token, String nickname) {
        String accid = ScreenTestSupport.logIn(token);
        // The nickname is set only on the server's record, not in the local AccountManager.
        server.accounts().byAccid(accid).nickname = nickname;
        return accid;
    }

    /** The first view under this one showing exactly this text, or null. */
    private static View withText(View view, String text) {
        // Depth-first, checking each view before its children, so the first match in layout order
        // wins; text must match exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
