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

import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.busniess.recommend.dialog.LoveRecommendDialog;
import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.view.widget.CustomChronometer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.ApiUrls;
import elvemex.HttpClient;
import elvemex.LiveRoomManager;
import elvemex.LongConnectionManager;
import elvemex.ParamCodec;
import elvemex.RoomEnterParams;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * The marks the server's statuses put on chats: a conversation with a user who is in a room shows
 * the in-room mark, whose tap enters that room; the chat that a love bell opened counts down the
 * time it has left; an open chat shows that its peer is typing, and one's own typing reaches the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStatusMarksTest {

    /**
     * Started once for the class and shared by its tests, so accounts and rooms one test stores on
     * it are still there for the next.
     */
    private static StandInServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is passed as 0, and the address actually in use is read back through baseUrl()
        // for the property.
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aConversationWithAUserInARoomShowsTheMarkThatEntersIt() {
        // The room manager is a singleton, so a room entered by an earlier test in the same run is
        // left first.
        LiveRoomManager.getInstance().leaveRoom();
        // The host signs in, creates a room and enters it on the server; that entry is what lets
        // the server report the host as being in a room.
        String host = logIn("gy:k1:13500135011");
        String roomId = createRoom("1", "1", "聊天房");
        FindTaAndBannersTest.enterRoom(roomId);
        // Switching to the second account does not take the host out of the room on the server.
        String me = logIn("gy:k2:13500135012");
        V2TIMManager.getInstance().login(me, "sig", null);
        // The IM side gets the host's profile and a text from the host to the signed-in user, so a
        // conversation row named after the host exists in the list.
        V2TIMServiceSide.setProfile(host, "房主", null);
        V2TIMServiceSide.send(host, V2TIMManager.getMessageManager().createTextMessage("来房间玩"), me, null);

        Activity main = Robolectric.buildActivity(WoWoActMain.class).setup().get();
        main.findViewById(R.id.a59).performClick();
        // Each attempt re-reads the list and scrolls to its last item so that row gets laid out.
        // It then checks only the rows currently laid out, looking for one whose el text is the
        // host's name and whose mo view is visible. The result is that row's a4n view, or null,
        // which keeps await polling.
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
        // The tap should start a screen whose Intent carries RoomEnterParams under
        // "audio_room_enter_info"; its id must be the host's room.
        mark.performClick();
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(roomId, ((RoomEnterParams) open.getSerializableExtra("audio_room_enter_info")).getId());
    }

    @Test
    public void aPeersTypingShowsInTheOpenChatAndOnesOwnReachesThePeer() throws Exception {
        // The peer only needs an account on the server, because the socket below plays its side
        // instead of the app.
        String peer = server.accounts().login("13500135015").accid;
        String me = logIn("gy:k6:13500135016");
        V2TIMManager.getInstance().login(me, "sig", null);
        // openSingleChat starts the chat activity through the application, so the started Intent
        // is polled and then built into a real activity.
        ChatLauncher.openSingleChat(app, peer, peer, "小红");
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, open).setup().get();
        // The long connection, as the app's start opens it.
        ScreenTestSupport.connected(() -> {
            LongConnectionManager.getInstance().start();
            return "started";
        });

        // The peer's own long connection (its phone), signed in as the peer.
        final String[] address = {null};
        // Asks the access-servers endpoint for the long-connection address. The callback writes
        // into a one-element array because a lambda cannot assign a local, and await polls until
        // it is non-null. The address is read from data.tcp.
        HttpClient.post(ApiUrls.accessServersUrl, new HashMap<>(), r -> address[0] = r);
        JSONObject tcp = new JSONObject(await(() -> address[0])).getJSONObject("data").getJSONObject("tcp");
        try (Socket link = new Socket(tcp.getString("ip"), tcp.getInt("port"))) {
            // With a ten-second read timeout, a reply that never comes ends the test with an
            // exception instead of hanging it.
            link.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(link.getOutputStream());
            DataInputStream in = new DataInputStream(link.getInputStream());
            // The server answers authentication with a message of the same imBizType. Reading that
            // reply here also keeps the later read aligned to the typing message.
            sendOn(out, peer, new JSONObject().put("imBizType", "USER_AUTHENTICATE"));
            assertEquals("USER_AUTHENTICATE", readFrom(in).getString("imBizType"));

            // The peer sends a typing notice aimed at the signed-in user; the open chat's window
            // should then contain the typing text.
            sendOn(out, peer, new JSONObject().put("imBizType", "CHAT_WRITING").put("targetAccid", me)
                    .put("fromInviteCode", peer).put("typingParam", "1"));
            await(() -> texts(chat.getWindow().getDecorView()).contains("正在输入...") ? "shown" : null);

            ((CustomChatLayout) chat.findViewById(R.id.d3)).getInputLayout().getInputText().setText("在");
            JSONObject typing = readFrom(in);
            assertEquals("CHAT_WRITING", typing.getString("imBizType"));
            assertEquals(me, typing.getJSONObject("data").getString("fromInviteCode"));
            assertEquals("1", typing.getJSONObject("data").getString("typingParam"));
        }
    }

    /** A request on a long connection as the app's client frames it, from the account. */
    private static void sendOn(DataOutputStream out, String accid, JSONObject body) throws Exception {
        // Encrypts the JSON of accid and body as text with ParamCodec, turns it into UTF-8 bytes,
        // then writes a constant int, the payload length and the payload. DataOutputStream writes
        // each int as four big-endian bytes, so a 40-byte payload goes out as 4 + 4 + 40 bytes.
        byte[] payload = ParamCodec.encryptText(new JSONObject().put("accid", accid).put("body", body).toString())
                .getBytes(StandardCharsets.UTF_8);
        out.writeInt(13417420);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    /** The server's next message on a long connection. */
    private static JSONObject readFrom(DataInputStream in) throws Exception {
        // Discards the leading int, then reads exactly as many bytes as the length int gives;
        // readFully blocks until they arrive or the socket timeout throws. Unlike sendOn, the
        // payload is parsed as plain JSON with no decryption.
        in.readInt();
        byte[] message = new byte[in.readInt()];
        in.readFully(message);
        return new JSONObject(new String(message, StandardCharsets.UTF_8));
    }

    @Test
    public void theChatThatALoveBellOpenedCountsDown() {
        // The woman's nickname and sex, and the man's sex, are set on the server before the app
        // signs him in and opens its main screen.
        Accounts.Account woman = server.accounts().login("13500135013");
        woman.nickname = "小雨";
        woman.fields.put("sex", "2");
        server.accounts().login("13500135014").fields.put("sex", "1");
        V2TIMManager.getInstance().login(logIn("gy:k4:13500135014"), "sig", null);
        Activity main = ScreenTestSupport.startMainScreen().get();
        // The love-bell dialog gets up to five seconds rather than the default wait. Once it is
        // found, the test waits for its text to include her nickname before tapping tv_go.
        LoveRecommendDialog bell = await(Duration.ofSeconds(5), () -> find(main.getWindow().getDecorView(), LoveRecommendDialog.class, null));
        await(() -> texts(bell).contains("小雨") ? bell : null).findViewById(R.id.tv_go).performClick();

        Intent chat = await(() -> shadowOf(app).getNextStartedActivity());
        WoWoActSingleChat opened = Robolectric.buildActivity(WoWoActSingleChat.class, chat).setup().get();
        // A day from his go, less the moments since.
        CustomChronometer countdown = await(() -> find(opened.getWindow().getDecorView(), CustomChronometer.class, null));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Starting at a day and less than a minute later, the countdown reads 23:59:ss. For
        // example, 24:00:00 minus 3 seconds shows 23:59:57; the prefix check fails only if a whole
        // minute has passed.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("23:59:"));
    }
}
