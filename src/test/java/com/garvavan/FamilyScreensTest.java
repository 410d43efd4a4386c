package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.family.view.WoWoFamilySquareEntranceView;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wowokaihei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import elvemex.ConfigManager;
import elvemex.FamilyGroupActivity;
import elvemex.FamilyGroupApi;
import elvemex.GroupInfo;
import elvemex.ResultCallback2;
import wowo.server.FamilyEndpoints;
import wowo.server.StandInServer;

/**
 * The family screens as the app opens them: the square (from its entrance view in the messages
 * tab) lists families, pages on to its end, reloads on a pull down begun on a row, and a tap opens
 * one's details; the leader, from the details' "家族设置", agrees to a member's leave request in the
 * leave-request list and edits the notice; from the details' "添加小组长" the leader makes a member a
 * new small group's leader; a family that is gone says so on its details; a family leader's
 * messages tab has no entrance to the square, and a family member's profile shows the family's
 * banner to a member.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * Static and started once per class, so every test's accounts and families share one server.
     */
    private static StandInServer server;
    /**
     * The application under test; screens started from it are read back through shadowOf(app).
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, and its base url is published as the wowo.server system
        // property before any screen is built.
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after every test in the class has run.
        server.stop();
    }

    @Test
    public void theSquareListsFamiliesAndATapOpensOnesDetails() {
        String leader = logIn("gy:f1:13700137001", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader, "星光家族");

        // Clicking the entrance view starts the square, which the next line reads back as the
        // started Intent.
        new WoWoFamilySquareEntranceView(app).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity square = Robolectric.buildActivity(WoWoActFamilySquareList.class, open).setup().get();
        // Polls until some TextView in the list shows the family name, so the first page has
        // loaded when it returns.
        View row = await(() -> withText(square.findViewById(R.id.recycler_view), "星光家族"));
        assertEquals(View.GONE, square.findViewById(R.id.view_empty).getVisibility());
        // withText returns the TextView itself; climbing to the child whose parent is the
        // RecyclerView reaches the whole row, which is what takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Activity details = openDetails(shadowOf(square).getNextStartedActivity());
        assertEquals("星光家族", text(details, R.id.ag2));
        assertEquals("家族ID:" + familyId, text(details, R.id.afz));
        assertEquals("(1)", text(details, R.id.ag0));
    }

    @Test
    public void theSquareLoadsItsNextPageAndStopsAtItsEnd() {
        String leader = logIn("gy:f8:13700137008", "阿强");
        // 21 families, so the square has more than one page; other tests' families may make the
        // count higher.
        for (int i = 1; i <= 21; i++) {
            FamilyEndpoints.INSTANCE.createFamily(leader, "广场家族" + i);
        }
        new WoWoFamilySquareEntranceView(app).performClick();
        WoWoActFamilySquareList square = Robolectric.buildActivity(WoWoActFamilySquareList.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        XRecyclerView list = square.findViewById(R.id.recycler_view);
        // Waits for at least 20 loaded families before scrolling, so the first scroll asks for a
        // page after them.
        await(() -> square.getFamilyGroups().size() >= 20 ? "first page" : null);

        // Scrolled to its end twice: the next page comes, then the end, and the list keeps both pages.
        for (int round = 0; round < 2; round++) {
            // Scrolls to the last adapter position, then idles the main looper so the scroll is
            // laid out before the idle state is reported.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Reporting SCROLL_STATE_IDLE at the end is what makes the list start loading more,
            // which the next line checks at once.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertTrue(list.isLoadingMore());
            // Waits until that load has answered before the next round, so the second round
            // reaches the end of the list.
            await(() -> list.isLoadingMore() ? null : "answered");
        }
        List<String> names = new ArrayList<>();
        for (GroupInfo family : square.getFamilyGroups()) {
            names.add(family.getGroupName());
        }
        assertTrue(names.contains("广场家族1") && names.contains("广场家族21"));
        // A name listed twice would make the set smaller than the list, so this fails if a page
        // was appended twice.
        assertEquals(names.size(), new HashSet<>(names).size());
    }

    @Test
    public void aPullDownBegunOnAFamilysRowReloadsTheSquare() {
        FamilyEndpoints.INSTANCE.createFamily(logIn("gy:f10:13700137010", "阿强"), "北斗家族");
        new WoWoFamilySquareEntranceView(app).performClick();
        WoWoActFamilySquareList square = Robolectric.buildActivity(WoWoActFamilySquareList.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> square.getFamilyGroups().isEmpty() ? null : "loaded");
        // Renames the family on the server only, so the new name can appear on screen only after a
        // reload.
        FamilyEndpoints.INSTANCE.group(square.getFamilyGroups().get(0).getGroupId()).name = "北斗七星";

        // The row, which is clickable, takes the down; the list takes the drag from there.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        View list = square.findViewById(R.id.recycler_view);
        for (int[] e : pull) {
            // Each event is at x 50 and y from the table: the down at 10, two small moves, then a
            // move to 300, a drag of 290 pixels down.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        // Passes only once the first listed family shows the renamed name, which the server now
        // holds.
        await(() -> "北斗七星".equals(square.getFamilyGroups().get(0).getGroupName()) ? "reloaded" : null);
    }

    @Test
    public void theLeaderAgreesToALeaveRequestInTheRequestList() {
        String leader = logIn("gy:f2:13700137002", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader, "银河家族");
        String member = logIn("gy:f3:13700137003", "小美");
        // The member joins as a room's family invitation makes it, and asks to leave as the
        // settings screen's quit dialog does.
        final Boolean[] answer = {null};
        // One callback serves both calls; each answer is written into answer[0] for await to pick
        // up.
        ResultCallback2<Boolean> done = new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                answer[0] = data;
            }
        };
        FamilyGroupApi.joinGroup("1", familyId, invitedBy(leader), done);
        // Waits for the join's answer before the member can ask to leave.
        await(() -> answer[0]);
        // Cleared so the next await waits for the quit request's own answer instead of the join's.
        answer[0] = null;
        FamilyGroupApi.applyQuit("1", familyId, done);
        await(() -> answer[0]);

        // Logs the leader in again, so the settings screen is opened with the leader's role.
        logIn("gy:f2:13700137002", "阿强");
        Activity settings = openSettings(familyId);
        clickAfterGuard(settings.findViewById(R.id.a4x));
        Activity requests = Robolectric.buildActivity(WoWoFamilyLeaveMember.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Polls the request list until the member's nickname is shown.
        View row = await(() -> withText(requests.findViewById(R.id.a2p), "小美"));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Clicks the agree button inside the member's row, not the row itself.
        clickAfterGuard(row.findViewById(R.id.o_));

        // The list's empty view becomes visible once the only request has been handled.
        await(() -> requests.findViewById(R.id.aqx).getVisibility() == View.VISIBLE ? "empty" : null);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // No role for the member means the server no longer counts them in the family.
        assertNull(FamilyEndpoints.INSTANCE.group(familyId).roleOf(member));
    }

    @Test
    public void theLeaderPicksAMemberAsANewSmallGroupsLeader() {
        String leader = logIn("gy:f6:13700137006", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader, "朝阳家族");
        String member = logIn("gy:f7:13700137007", "小美");
        final Boolean[] joined = {null};
        FamilyGroupApi.joinGroup("1", familyId, invitedBy(leader), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                joined[0] = data;
            }
        });
        await(() -> joined[0]);
        // The leader is verified and the polling config's family auth switch shows the entry.
        logIn("gy:f6:13700137006", "阿强");
        // Marks the leader verified on the server; together with the config switch on the next
        // line, these are the two conditions the test comment names for showing the entry.
        server.accounts().byAccid(leader).fields.put("verified_status", "1");
        ConfigManager.getInstance().put("polling_family_auth_site", "1");
        FamilyGroupActivity.launch(app, familyId);
        Activity details = openDetails(shadowOf(app).getNextStartedActivity());

        clickAfterGuard(details.findViewById(R.id.aey));
        // The picker is started from the details screen, so its Intent is read from that
        // activity's shadow.
        Intent open = await(() -> shadowOf(details).getNextStartedActivity());
        Activity picker = Robolectric.buildActivity(WoWoFamilyTeamLeader.class, open).setup().get();
        assertEquals("添加小组长", text(picker, im.zego.lyricview.R.id.tv_title));
        View row = await(() -> withText(picker.findViewById(R.id.a2p), "小美"));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View confirm = picker.findViewById(im.zego.lyricview.R.id.tv_confirm);
        // Confirming before any row is picked only shows a toast; the picker stays open.
        confirm.performClick();
        assertEquals("请先选择一位用户", ShadowToast.getTextOfLatestToast());
        row.performClick();
        confirm.performClick();
        // A pick followed by confirm makes the picker finish once the server has answered.
        await(() -> picker.isFinishing() ? "done" : null);

        // The new small group is the first one listed under the family, and role 1 is the role the
        // member is expected to hold in it.
        FamilyEndpoints.Group small = FamilyEndpoints.INSTANCE.smallGroups(familyId).get(0);
        assertEquals(Integer.valueOf(1), small.roleOf(member));
        // The details screen, still open behind the picker, is expected to list a small group
        // named after the member.
        await(() -> withText(details.findViewById(R.id.a74), "小美的小组"));
        assertEquals("(1)", text(details, R.id.ahw));
    }

    @Test
    public void theLeaderEditsTheNoticeFromTheSettings() {
        String leader = logIn("gy:f4:13700137004", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader, "晨曦家族");
        Activity settings = openSettings(familyId);
        // Polls until the settings screen has filled the view with id ajf from the server.
        await(() -> text(settings, R.id.ajf).isEmpty() ? null : "loaded");
        assertEquals("家族公告", text(settings, R.id.ajz));

        settings.findViewById(R.id.a4v).performClick();
        Activity editor = Robolectric.buildActivity(WoWoActFamilyNoticeEdit.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.family_notice_input)).setText("周五晚八点开黑");
        editor.findViewById(R.id.family_notice_save).performClick();
        // The editor finishes once the save has answered, after which the settings screen is
        // checked.
        await(() -> editor.isFinishing() ? "saved" : null);

        // The settings screen already open behind the editor is expected to show the new notice
        // without being rebuilt.
        assertEquals("周五晚八点开黑", text(settings, R.id.ajx));
        assertEquals("周五晚八点开黑", FamilyEndpoints.INSTANCE.group(familyId).notice);
    }

    @Test
    public void aFamilyThatIsGoneSaysSoOnItsDetails() {
        logIn("gy:f5:13700137005", "阿强");
        // An id that no test ever created as a family.
        FamilyGroupActivity.launch(app, "999999");
        Activity details = Robolectric.buildActivity(WoWoActFamilyDetails.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        await(() -> "当前家族不存在".equals(ShadowToast.getTextOfLatestToast()) ? "told" : null);
        // Nothing was loaded, so the name view stays empty.
        assertEquals("", text(details, R.id.ag2));
    }

    @Test
    public void aFamilyLeadersMessagesTabHasNoEntranceToTheSquare() {
        String leader = logIn("gy:f8:13700137008", "阿强");
        FamilyEndpoints.INSTANCE.createFamily(leader, "繁星家族");
        // The next login brings the account's role in its family.
        logIn("gy:f8:13700137008", "阿强");
        // Built without an Intent, the way the launcher would start it.
        Activity main = Robolectric.buildActivity(WoWoActMain.class).setup().get();
        main.findViewById(R.id.a59).performClick();
        // The view with id hg stays GONE for an account that leads a family.
        assertEquals(View.GONE, main.findViewById(R.id.hg).getVisibility());
    }

    @Test
    public void aFamilyMembersProfileShowsTheFamilysBannerToAMember() {
        String leader = logIn("gy:f9:13700137009", "阿亮");
        FamilyEndpoints.INSTANCE.createFamily(leader, "天河家族");
        // The next login brings the viewer's role in its family.
        logIn("gy:f9:13700137009", "阿亮");
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                new Intent(app, WoWoActUserDetail.class).putExtra("tagaccid", leader)).setup().get();

        // Polls until the view with id wf becomes visible, once the profile's family data has
        // loaded.
        await(() -> profile.findViewById(R.id.wf).getVisibility() == View.VISIBLE ? "shown" : null);
        assertEquals("天河家族", text(profile, R.id.ag2));
    }

    /** The details screen of a family as the square opens it, once its detail has loaded. */
    private static Activity openDetails(Intent open) {
        // Checks the started screen first, so a wrong target fails here instead of building the
        // details screen from a foreign Intent.
        assertEquals(WoWoActFamilyDetails.class.getName(), open.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(WoWoActFamilyDetails.class, open).setup().get();
        // Returns only after the name view has text, so callers can click and read the screen at
        // once.
        await(() -> text(details, R.id.ag2).isEmpty() ? null : "loaded");
        return details;
    }

    /** The family's settings, opened from its details' "家族设置" once the role has come in. */
    private Activity openSettings(String familyId) {
        // Starts the details the way the app does, then reads the started Intent from the
        // application's shadow.
        FamilyGroupActivity.launch(app, familyId);
        Activity details = openDetails(shadowOf(app).getNextStartedActivity());
        // The settings button is clicked only after the details have loaded, which openDetails has
        // already waited for.
        clickAfterGuard(details.findViewById(R.id.yq));
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(WoWoActFamilySetting.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(WoWoActFamilySetting.class, open).setup().get();
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    private String logIn(String token, String nickname) {
        // The nickname is set on the server account after login, so the screens get it from later
        // server answers.
        String accid = ScreenTestSupport.logIn(token);
        server.accounts().byAccid(accid).nickname = nickname;
        return accid;
    }

    /** The first view under this one showing exactly this text, or null. */
    private static View withText(View view, String text) {
        // Checks the view itself before its children, comparing the whole text exactly; a TextView
        // showing more than the text does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in child order, so the first match in that order
            // is returned and later matches are ignored.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view with no match, and any view that is not a ViewGroup, gives null, which await
        // treats as not yet ready.
        return null;
    }

    /** The join parameters of an invitation that the account sent from a room (source "1"). */
    private static java.util.Map<String, String> invitedBy(String inviter) {
        // A new mutable map on each call, so callers can add to it without touching the others.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("inviteAccid", inviter);
        params.put("source", "1");
        return params;
    }
}
