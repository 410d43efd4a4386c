/*
 * Follows the room screen's path into an RTC channel. A LiveRoomInfo is parsed from JSON with
 * rtcType "1" and passed to KtvManager.switchEngine. Inside the ready callback the test registers
 * a KtvListener and then calls joinRtcChannel. Only onList is recorded. The main looper's clock is
 * advanced in 100 ms steps until a level list arrives or about 100 rounds pass, and then the
 * engine's class and the first reported entry are checked.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A room whose RTC type is Agora's ("1") joins its channel through AgoraVoiceEngine, the way the
 * room screen does (KtvManager.switchEngine, then joinRtcChannel), and the local mic's level
 * reaches the room's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgoraRoomRtcTest {

    @Test
    public void anAgoraRoomJoinsAndReportsTheMicLevel() throws Exception {
        // The engine needs the app initialized before switchEngine runs.
        AppInitializer.initialize(ApplicationProvider.getApplicationContext());
        final List<AbstractRtcEngine> ready = new ArrayList<>();
        final List<List<SoundLevelInfo>> levels = new ArrayList<>();
        // id, channelId and rtcType sit inside a nested liveRoomInfo object, and rtcToken sits at
        // the top level beside it.
        final LiveRoomInfo room = LiveRoomInfo.parse(new JSONObject().put("liveRoomInfo", new JSONObject()
                .put("id", "agora-1").put("channelId", "room_agora-1").put("rtcType", "1")).put("rtcToken", "token"));
        KtvManager.getInstance().switchEngine(room.getRtcType(), new EngineReadyCallback() {
            @Override
            public void onReady(AbstractRtcEngine engine) {
                ready.add(engine);
                // The listener is set inside onReady and before the join, so level reports that
                // follow the join reach it.
                KtvManager.getInstance().setListener(new KtvListener() {
                    @Override public void onList(List<SoundLevelInfo> list) { levels.add(list); }
                    @Override public void onStreamMessage(int uid, int streamId, JSONObject data) { }
                    @Override public void onSoundModeChanged(int soundMode) { }
                    @Override public void onPlayState(int state) { }
                    @Override public void onPlayPosition(long position) { }
                    @Override public void onStatusChanged(int status, int progress) { }
                });
                // The join uses the same parsed room whose RTC type chose the engine.
                KtvManager.getInstance().joinRtcChannel(room);
            }
        });
        // Up to 100 rounds, each moving the looper clock 100 ms and giving background threads 10
        // ms of real time, and stopping early once a level list arrives; if none arrives,
        // levels.get(0) below throws.
        for (int i = 0; i < 100 && levels.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The first engine handed to onReady must be the Agora one for RTC type "1".
        assertTrue(ready.get(0) instanceof AgoraVoiceEngine);
        // The local mic (user "0") is reported; nothing is captured here, so its level is 0.
        assertEquals("0", levels.get(0).get(0).getUserId());
        assertEquals(0f, levels.get(0).get(0).getVolume(), 0f);
    }
}
