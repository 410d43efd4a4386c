/*
 * Exercises ZegoRtcEngine through its RtcEventListener. Each callback that matters is appended to
 * events as a short label, and each sound-level list is added to levels. Tests assert on these
 * after draining the main looper. setUp initialises the app, logs out quietly, then creates and
 * initialises the engine and installs the listener, so every test starts with a fresh engine and
 * no account.
 */
package com.sollavo.busniess.rtc.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elvemex.AccountManager;
import elvemex.AppInitializer;
import elvemex.JoinParams;
import elvemex.RtcEventListener;
import elvemex.SoundLevelInfo;

/**
 * The room's RTC on the Zego engine: joining the room's channel, taking and leaving the mic
 * (publishing), the mic's sound level, and leaving the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZegoRtcEngineTest {

    /**
     * Labels are written in arrival order and chosen by the test itself, so onRetry records
     * "userJoined" and onFinishAt records "streamAdded".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One entry per onList call, holding the list as it was passed.
     */
    private final List<List<SoundLevelInfo>> levels = new ArrayList<>();
    private ZegoRtcEngine engine;

    @Before
    public void setUp() {
        // Done again before every test, so the engine always has an initialised app context.
        AppInitializer.initialize(ApplicationProvider.getApplicationContext());
        // No account stays logged in from an earlier test.
        AccountManager.getInstance(ApplicationProvider.getApplicationContext()).logoutQuietly();
        engine = new ZegoRtcEngine();
        engine.initializeEngine();
        engine.setEventHandler(new RtcEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onDisconnect() { events.add("disconnect"); }
            @Override public void onNotice(int notice) { events.add("notice " + notice); }
            @Override public void onCancelAt(int errorCode) { events.add("error " + errorCode); }
            @Override public void onRoomDisconnected() { events.add("roomDisconnected"); }
            @Override public void onRetry(int uid) { events.add("userJoined " + uid); }
            @Override public void onFinishAt(int uid) { events.add("streamAdded " + uid); }
            @Override public void onFinishRange(int uid, int state) { }
            @Override public void onRange(int uid, int reason) { }
            @Override public void onList(List<SoundLevelInfo> list) { levels.add(list); }
            @Override public void onCancel() { events.add("unpublished"); }
            @Override public void onPlayEnded() { events.add("playEnded"); }
            @Override public void onData(int uid, int streamId, byte[] data) { }
            @Override public void onProgress(int route) { events.add("route " + route); }
            @Override public void onWarn(String resourceId, float progress) { }
            @Override public void onPlayerState(int state) { }
            @Override public void onSize(long position) { }
        });
    }

    /**
     * Runs every task on the main looper that is already due, which is where the engine's
     * callbacks land.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinsTakesTheMicAndLeaves() {
        engine.joinChannel(new JoinParams("room-1", 1001L, "token", 0));
        idle();
        // onStart is the first callback after joining.
        assertEquals("start", events.get(0));

        engine.setEnableAudioVolumeIndication(true);
        // Advancing the looper clock by a full second lets at least one periodic sound-level
        // report fire. The first report holds a single entry, whose user id is "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, levels.get(0).size());
        assertEquals("0", levels.get(0).get(0).getUserId());

        // Role 1 (a seat) publishes; leaving the seat stops publishing.
        engine.setClientRole(1);
        // Role 1 starts publishing and role 2 stops it, which is reported through onCancel.
        engine.setClientRole(2);
        idle();
        assertTrue(events.contains("unpublished"));

        engine.leaveRoom();
        idle();
        // onRoomDisconnected is the very last event after leaving, and onDisconnect also arrives
        // during the leave.
        assertEquals("roomDisconnected", events.get(events.size() - 1));
        assertTrue(events.contains("disconnect"));
    }

    @Test
    public void anAudienceJoinPublishesNothingUntilASeatIsTaken() {
        // Join, switch to role 2 and leave, with one drain only at the end. No seat was ever
        // taken, so no onCancel may arrive.
        engine.joinChannel(new JoinParams("room-2", 1002L, "token", 0));
        engine.setClientRole(2);
        engine.leaveRoom();
        idle();
        // Nothing was published, so nothing is unpublished on leaving.
        assertTrue(!events.contains("unpublished"));
    }

    @Test
    public void theSpeakerSwitchReportsTheRoute() {
        // Switching off and then on again makes the final onProgress report route 1, so the last
        // switch decides the route that is reported.
        engine.enableSpeaker(false);
        engine.enableSpeaker(true);
        idle();
        assertEquals("route 1", events.get(events.size() - 1));
    }
}
