/*
 * Drives the user search screen under Robolectric against a StandInServer that is started once for
 * the class and whose base URL reaches the app through the wowo.server system property. Each test
 * logs in one or more accounts, and the last login is the account that searches. It then starts
 * WoWoActSearchUser through ActivityLauncher and builds that activity from the intent Robolectric
 * recorded. It types a keyword, clicks aly and polls with await until the results list a2p or the
 * hint ak1 shows the expected text. The list is then measured and laid out by hand so its rows
 * exist. A row, or a view inside one, is clicked, and the test checks which screen the next
 * started intent names.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.ActivityLauncher;
import wowo.server.StandInServer;

/**
 * The main screen's user search: typing another account's nickname, or its invite code, and
 * tapping search lists that user (the stand-in server's search, answered from its accounts), whose
 * row opens the profile; a room's id lists that room, whose row opens it; a keyword that matches
 * nobody shows the "not found" hint in place of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

    /**
     * Shared by every test in the class; test bodies edit its account records directly, for
     * example setting a nickname, so the search has something to match.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // The app learns the server's address only from this property, so it is set from baseUrl()
        // before any screen is built; AppStartTest checks that ApiUrls picks it up.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests, because one server instance serves the whole class.
        server.stop();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aNicknameOrInviteCodeListsThatUser() {
        Application app = ApplicationProvider.getApplicationContext();
        // The first login creates the account that will be found and returns its accid; the
        // nickname is then written straight into the server's record for it.
        String other = logIn("gy:s1:13700137001");
        server.accounts().byAccid(other).nickname = "星河旅人";
        // Logging in a second number last makes that account the searcher, so the search is run by
        // an account other than the one it should find.
        logIn("gy:s2:13700137002");

        // Two rounds that must both find the same user: first a leading part of the nickname, then
        // the accid returned by logIn, used as the invite-code keyword.
        for (String keyword : new String[]{"星河", other}) {
            // Each round opens a fresh search screen: ActivityLauncher records a start, and
            // Robolectric builds the activity from that recorded intent, so it gets the intent's
            // extras.
            ActivityLauncher.launch(app, WoWoActSearchUser.class);
            WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup results = search.findViewById(R.id.a2p);
            ((EditText) search.findViewById(R.id.gn)).setText(keyword);
            search.findViewById(R.id.aly).performClick();
            // await polls the lambda until it returns non-null, because the answer comes from the
            // server later; asserting at once would see an empty list.
            await(() -> texts(results).contains("星河旅人") ? "listed" : null);
            assertEquals(View.VISIBLE, results.getVisibility());
            // The found user's row opens that user's profile.
            results.measure(1080, 1920);
            // Together with the measure just above, this layout at 1080 by 1920 makes the
            // RecyclerView attach rows; without both, findViewHolderForAdapterPosition(0) returns
            // null.
            results.layout(0, 0, 1080, 1920);
            ((RecyclerView) results).findViewHolderForAdapterPosition(0).itemView.performClick();
            // The profile start is read from the search activity's shadow, since the row starts it
            // from that activity.
            Intent opened = shadowOf(search).getNextStartedActivity();
            assertEquals(WoWoActUserDetail.class.getName(), opened.getComponent().getClassName());
            // tagaccid must carry the accid from the first login in both rounds, which ties the
            // invite-code search to the same account as the nickname search.
            assertEquals(other, opened.getStringExtra("tagaccid"));
        }
    }

    @Test
    public void aRoomsIdListsThatRoomWhoseRowOpensIt() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:s4:13700137004");
        // The room is created while its owner is logged in; the next login switches to another
        // account, so the room is found by someone else.
        String roomId = ScreenTestSupport.createRoom("1", "1", "深夜电台");
        logIn("gy:s5:13700137005");
        ActivityLauncher.launch(app, WoWoActSearchUser.class);
        WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup results = search.findViewById(R.id.a2p);
        ((EditText) search.findViewById(R.id.gn)).setText(roomId);
        search.findViewById(R.id.aly).performClick();
        // A room's row is recognised by its fixed prefix text followed by the id.
        await(() -> texts(results).contains("房间ID:" + roomId) ? "listed" : null);

        // (a user whose invite code is the same number is listed too, in a row of its own)
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        // Attached children are scanned instead of taking position 0, because a user row can match
        // the same number too; if several children match, the last one is kept.
        View row = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            if (texts(results.getChildAt(i)).contains("房间ID:" + roomId)) {
                row = results.getChildAt(i);
            }
        }
        row.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        // A room row opens WoWoActChatRoomAudio, read from the search activity's recorded starts.
        assertEquals(WoWoActChatRoomAudio.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theAvatarOfAFoundUserInARoomEntersThatRoom() {
        Application app = ApplicationProvider.getApplicationContext();
        String host = logIn("gy:s6:13700137006");
        // The host gets a nickname, creates a room and enters it before the searcher logs in, so
        // that the found user is in a room.
        server.accounts().byAccid(host).nickname = "夜航船长";
        String roomId = ScreenTestSupport.createRoom("1", "1", "夜航");
        FindTaAndBannersTest.enterRoom(roomId);
        logIn("gy:s7:13700137007");
        ActivityLauncher.launch(app, WoWoActSearchUser.class);
        WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup results = search.findViewById(R.id.a2p);
        ((EditText) search.findViewById(R.id.gn)).setText("夜航船长");
        search.findViewById(R.id.aly).performClick();
        await(() -> texts(results).contains("夜航船长") ? "listed" : null);

        // After measure and layout, the click goes to a view found inside the first row's item
        // view, not to the row itself.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        ((RecyclerView) results).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.oj).performClick();
        // Here the start is awaited on the application's shadow rather than read at once from the
        // activity, with await polling until an intent is recorded.
        Intent opened = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WoWoActChatRoomAudio.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aKeywordThatMatchesNobodySaysSo() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:s3:13700137003");
        ActivityLauncher.launch(app, WoWoActSearchUser.class);
        WoWoActSearchUser search = Robolectric.buildActivity(WoWoActSearchUser.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView hint = search.findViewById(R.id.ak1);
        ((EditText) search.findViewById(R.id.gn)).setText("无此人");
        search.findViewById(R.id.aly).performClick();
        // The hint starts empty, so any text in it means the empty answer has been handled.
        await(() -> hint.getText().length() > 0 ? "shown" : null);

        // The hint shows the keyword in quotation marks, then a line break, then the fixed
        // not-found message.
        assertEquals("“无此人”\n未搜索到相关用户/房间", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The results list is GONE, so the list and the hint never show together in this case.
        assertEquals(View.GONE, search.findViewById(R.id.a2p).getVisibility());
    }
}
