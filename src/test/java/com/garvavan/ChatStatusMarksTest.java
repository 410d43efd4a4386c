package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.recommend.dialog.LoveRecommendDialog;
import com.sollavo.common.view.widget.CustomChronometer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.LiveRoomManager;
import elvemex.RoomEnterParams;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The marks the server's statuses put on chats: a conversation with a user who is in a room shows
 * the in-room mark, whose tap enters that room; the chat that a love bell opened counts down the
 * time it has left.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStatusMarksTest {

    private static StandInServer server;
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
    public void aConversationWithAUserInARoomShowsTheMarkThatEntersIt() {
        LiveRoomManager.getInstance().leaveRoom();
        String host = logIn("gy:k1:13500135011");
        String roomId = createRoom("1", "1", "聊天房");
        FindTaAndBannersTest.enterRoom(roomId);
        String me = logIn("gy:k2:13500135012");
        V2TIMManager.getInstance().login(me, "sig", null);
        V2TIMServiceSide.setProfile(host, "房主", null);
        V2TIMServiceSide.send(host, V2TIMManager.getMessageManager().createTextMessage("来房间玩"), me, null);

        Activity main = Robolectric.buildActivity(WoWoActMain.class).setup().get();
        main.findViewById(R.id.a59).performClick();
        View mark = await(() -> {
            RecyclerView list = main.findViewById(R.id.a2p);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.el);
                if (name != null && "房主".contentEquals(name.getText())
                        && list.getChildAt(i).findViewById(R.id.mo).getVisibility() == View.VISIBLE) {
                    return list.getChildAt(i).findViewById(R.id.a4n);
                }
            }
            return null;
        });
        mark.performClick();
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(roomId, ((RoomEnterParams) open.getSerializableExtra("audio_room_enter_info")).getId());
    }

    @Test
    public void theChatThatALoveBellOpenedCountsDown() {
        Accounts.Account woman = server.accounts().login("13500135013");
        woman.nickname = "小雨";
        woman.fields.put("sex", "2");
        server.accounts().login("13500135014").fields.put("sex", "1");
        V2TIMManager.getInstance().login(logIn("gy:k4:13500135014"), "sig", null);
        Activity main = ScreenTestSupport.startMainScreen().get();
        LoveRecommendDialog bell = await(Duration.ofSeconds(5), () -> find(main.getWindow().getDecorView(), LoveRecommendDialog.class, null));
        await(() -> texts(bell).contains("小雨") ? bell : null).findViewById(R.id.tv_go).performClick();

        Intent chat = await(() -> shadowOf(app).getNextStartedActivity());
        WoWoActSingleChat opened = Robolectric.buildActivity(WoWoActSingleChat.class, chat).setup().get();
        // A day from his go, less the moments since.
        CustomChronometer countdown = await(() -> find(opened.getWindow().getDecorView(), CustomChronometer.class, null));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("23:59:"));
    }
}
