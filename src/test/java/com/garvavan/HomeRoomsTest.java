/*
 * Drives the main screen's home tab and the create-room form against a local StandInServer. The
 * server starts once for the class, and its base URL reaches the app through the wowo.server
 * property. Each test logs in through ScreenTestSupport and seeds rooms or a family on the server.
 * It then opens the main screen with startMainScreen, which holds a single ActivityController that
 * the @After hook tears down. Anything asynchronous is polled with await, which retries its
 * supplier until it returns non-null. The create-room tests make a family first and then share
 * openCreateRoomForm.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elvemex.CreateRoomActivity;
import elvemex.LiveRoomApi;
import wowo.server.FamilyEndpoints;
import wowo.server.StandInServer;

/**
 * The main screen's home tab: the newest three rooms stand in the top room cards and the rest in
 * the list below, whose cards show the room's host; a tap on a card enters that room. A family
 * member's "create room" button opens the create-room form, whose name and description make the
 * room and enter it; an empty name is refused, and so is a cover that the server's check refuses
 * (the loading goes and the server's reason shows).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomsTest {

    /**
     * Started once for the whole class and stopped after it; nothing in this class resets it
     * between tests.
     */
    private static StandInServer server;
    /**
     * Controller of the main screen most recently opened by startMainScreen; it stays null in
     * tests that never open one, which closeMainScreen checks.
     */
    private ActivityController<WoWoActMain> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, so its address is only known from baseUrl.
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
            // Winds the screen down in the order pause, stop, destroy, the reverse of the setup it
            // was built with.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homeTabListsRoomsAndACardEntersItsRoom() {
        // The first account creates four rooms, one more than the three top cards can hold.
        logIn("gy:h1:13500135001");
        String[] ids = new String[4];
        for (int i = 0; i < 4; i++) {
            // Rooms are named 房间1 to 房间4 in creation order, so ids[i] holds the id of 房间(i+1).
            ids[i] = createRoom("1", "1", "房间" + (i + 1));
        }
        // Another account signs in before the main screen opens, so the rooms are viewed by a user
        // other than their creator.
        logIn("gy:h2:13500135002");
        Activity main = startMainScreen();

        // The three top cards in on-screen order; each one shows its room name in R.id.aeo.
        int[] cards = {R.id.aca, R.id.acb, R.id.acc};
        // Waits until the first card's name is non-empty, then returns an empty list that the loop
        // below fills with the three names.
        List<String> top = await(() -> {
            TextView first = main.findViewById(cards[0]).findViewById(R.id.aeo);
            return first.length() > 0 ? new ArrayList<String>() : null;
        });
        for (int card : cards) {
            top.add(((TextView) main.findViewById(card).findViewById(R.id.aeo)).getText().toString());
        }
        // Newest first: with four rooms, the top cards show 房间4, 房间3 and 房间2, which leaves 房间1 for
        // the list below.
        assertEquals(Arrays.asList("房间4", "房间3", "房间2"), top);
        ViewGroup list = main.findViewById(R.id.arg);
        assertEquals(true, texts(list).contains("房间1"));

        // The second card shows 房间3, which was created at i = 2, so the started room must carry
        // ids[2].
        main.findViewById(R.id.acb).performClick();
        Intent room = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(WoWoActChatRoomAudio.class.getName(), room.getComponent().getClassName());
        assertEquals(ids[2], room.getStringExtra("room_id"));
    }

    @Test
    public void aListedRoomShowsItsHost() {
        // logIn returns the account id; the nickname is set on the server record before any room
        // exists, so the host label reads 阿星.
        server.accounts().byAccid(logIn("gy:h5:13500135005")).nickname = "阿星";
        for (int i = 0; i < 4; i++) {
            createRoom("1", "1", "阿星的房间" + i);
        }
        logIn("gy:h6:13500135006");
        Activity main = startMainScreen();

        // Four rooms again, so at least one falls below the three top cards into the list, where
        // the label 主持人: 阿星 appears.
        await(() -> texts(main.findViewById(R.id.arg)).contains("主持人: 阿星") ? "shown" : null);
    }

    @Test
    public void aFamilyMemberCreatesARoomAndEntersIt() {
        String me = logIn("gy:h3:13500135003");
        // The family is made before openCreateRoomForm, which waits for the create button to
        // become visible.
        FamilyEndpoints.INSTANCE.createFamily(me, "星光家族");
        Activity form = openCreateRoomForm(me);

        ((EditText) form.findViewById(R.id.gk)).setText("周末开黑");
        ((EditText) form.findViewById(R.id.gg)).setText("一起来玩");
        form.findViewById(R.id.aew).performClick();
        Intent room = await(() -> shadowOf(form).getNextStartedActivity());

        assertEquals(WoWoActChatRoomAudio.class.getName(), room.getComponent().getClassName());
        // Entering the new room also finishes the form.
        assertEquals(true, form.isFinishing());
        final String[] last = {null, null};
        // Reads the room info back from the server to confirm that the typed name and description
        // were stored; onError fails the test.
        LiveRoomApi.loadRoomInfo(new LiveRoomApi.RoomInfoCallback() {
            @Override
            public void onSuccess(String cover, String name, String desc) {
                last[0] = name;
                last[1] = desc;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Polls until onSuccess has filled last[0].
        await(() -> last[0]);
        assertEquals("周末开黑", last[0]);
        assertEquals("一起来玩", last[1]);
        Activity main = startMainScreen();
        // A fresh main screen shows the new room in the first top card, as the newest room.
        await(() -> texts(main.findViewById(R.id.aca)).contains("周末开黑") ? "listed" : null);
    }

    @Test
    public void anEmptyRoomNameIsRefused() {
        String me = logIn("gy:h4:13500135004");
        FamilyEndpoints.INSTANCE.createFamily(me, "月光家族");
        Activity form = openCreateRoomForm(me);

        ((EditText) form.findViewById(R.id.gg)).setText("一起来玩");
        form.findViewById(R.id.aew).performClick();
        // Idling the main looper lets the click's toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("房间名称请填写完整！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, form.isFinishing());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aRefusedCoverHidesTheLoadingAndSaysWhy() throws Exception {
        String me = logIn("gy:h7:13500135007");
        FamilyEndpoints.INSTANCE.createFamily(me, "云光家族");
        Activity form = openCreateRoomForm(me);
        // Makes the content check answer with code 500 and the reason 封面不合规, which the form must
        // show as a toast.
        server.on("/wowo-live-room/v1/content/verify", r -> StandInServer.error("500", "封面不合规"));

        form.findViewById(R.id.p2).performClick();
        // The click's started activity is treated as the picker; its result names the chosen file
        // under selectItems.
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Arrays.asList(form.getFilesDir() + "/cover.jpg"))));
        // Handling the pick starts a crop activity that names, under key_crop_url_path, the file
        // its result is read from.
        Intent crop = shadowOf(form).getNextStartedActivity();
        // Writes one byte so that the crop output file exists and is non-empty before the crop
        // result is delivered.
        Files.write(Paths.get(crop.getStringExtra("key_crop_url_path")), new byte[] {1});
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        // The latest dialog at this point is taken as the loading dialog, which must be gone once
        // the refusal arrives.
        Dialog loading = ShadowDialog.getLatestDialog();

        await(() -> "封面不合规".equals(ShadowToast.getTextOfLatestToast()) ? "told" : null);
        assertEquals(false, loading.isShowing());
    }

    /** From the home tab's create button (shown once the account's room types arrive), as a user with an avatar. */
    private Activity openCreateRoomForm(String accid) {
        // Sets an avatar URL on the server record before the account signs in again.
        server.accounts().byAccid(accid).fields.put("headImage", "http://img.example/a.png");
        // Signing in again with the account's mobile picks up the changed record.
        logIn("gy:again:" + server.accounts().byAccid(accid).mobile);
        Activity main = startMainScreen();
        View create = await(() -> {
            View button = main.findViewById(R.id.aex);
            return button.getVisibility() == View.VISIBLE ? button : null;
        });
        create.performClick();
        Intent open = await(() -> shadowOf(main).getNextStartedActivity());
        // The create button hands the form the account's room types, which the server gives as 1
        // and 2.
        assertEquals(Arrays.asList("1", "2"), open.getStringArrayListExtra("bundle_key_room_type_list"));
        WoWoActCreateCustomRoom form = Robolectric.buildActivity(WoWoActCreateCustomRoom.class, open).setup().get();
        // The form takes its cover from the last room's info (the avatar when there is none),
        // which it loads as it opens.
        await(() -> {
            // coverUrl is private to CreateRoomActivity and is read by reflection; await returns
            // once it is non-null, that is, once the cover has loaded.
            try {
                Field cover = CreateRoomActivity.class.getDeclaredField("coverUrl");
                cover.setAccessible(true);
                return cover.get(form);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return form;
    }

    /** The signed-in user passes the launcher (privacy accepted) to the main screen. */
    private Activity startMainScreen() {
        // Destroys any main screen already open, so only one controller is held at a time.
        closeMainScreen();
        controller = ScreenTestSupport.startMainScreen();
        return controller.get();
    }
}
