// Stand-in for the Agora RTC SDK (io.agora.rtc), which is not served and needs native libraries:
// written from the app's callers (AgoraVoiceEngine).
// RTC is a device and a server: this engine only joins and leaves a channel, keeps the role, mute,
// publishing and mixing settings, and reports connection, route and volume events to its handlers
// on the main thread. No audio is captured or played, so every reported volume is 0.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.DataStreamConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Events reach the handlers through the main looper here, whereas Agora calls
 * IRtcEngineEventHandler on its own worker thread, so handler code that touches views runs safely
 * here only because of that.
 */
public class RtcEngine {
    private static RtcEngine engine;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<IRtcEngineEventHandler> handlers = new CopyOnWriteArraySet<>();
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private int recordingVolume = 100;
    private int volumeInterval;
    private boolean mixing;
    private boolean mixingPaused;
    private int mixingPosition;
    private int dataStreams;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (volumeInterval <= 0 || engine != RtcEngine.this) {
                return;
            }
            if (channel != null) {
                // No capture device: the local user (uid 0) reads silence, muted or not.
                IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                local.uid = 0;
                local.volume = 0;
                for (IRtcEngineEventHandler h : handlers) {
                    h.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 0);
                }
            }
            handler.postDelayed(this, volumeInterval);
        }
    };

    /**
     * Context and appId are ignored, and unlike Agora's create, which declares throws Exception,
     * this one cannot throw.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) {
            engine = new RtcEngine();
        }
        engine.addHandler(handler);
        return engine;
    }

    public static synchronized void destroy() {
        RtcEngine old = engine;
        engine = null;
        if (old != null) {
            old.volumeInterval = 0;
            old.handlers.clear();
            old.handler.removeCallbacksAndMessages(null);
        }
    }

    public static View CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public void addHandler(IRtcEngineEventHandler h) {
        if (h != null) {
            handlers.add(h);
        }
    }

    public void removeHandler(IRtcEngineEventHandler h) {
        handlers.remove(h);
    }

    private interface Event {
        void send(IRtcEngineEventHandler h);
    }

    private void post(final Event event) {
        handler.post(() -> {
            for (IRtcEngineEventHandler h : handlers) {
                event.send(h);
            }
        });
    }

    /** -2 without a channel name; otherwise joins at once: connected, then join success. */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid;
        post(h -> h.onConnectionStateChanged(3, 1));
        // The uid is reported exactly as passed, 0 included, while Agora assigns its own uid when
        // 0 is passed and reports that one here; the token is never checked.
        post(h -> h.onJoinChannelSuccess(channelName, optionalUid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        stopAudioMixing();
        post(h -> h.onConnectionStateChanged(1, 5));
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        return setClientRole(role);
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /**
     * Both arguments are ignored, whereas Agora stops receiving that user's audio.
     */
    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    /** Reports every interval ms while in a channel; 0 or less stops the reports. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // smooth and reportVad are ignored, so no voice activity is ever reported, unlike Agora
        // with reportVad set.
        volumeInterval = interval;
        handler.removeCallbacks(volumeTask);
        if (interval > 0) {
            handler.postDelayed(volumeTask, interval);
        }
        return 0;
    }

    /** Reports the route: 3 the speakerphone, 1 the earpiece. */
    public int setEnableSpeakerphone(final boolean enabled) {
        post(h -> h.onAudioRouteChanged(enabled ? 3 : 1));
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        if (channel == null) {
            return -1;
        }
        post(h -> h.onStreamPublished(url, 0));
        return 0;
    }

    public int removePublishStreamUrl(final String url) {
        post(h -> h.onStreamUnpublished(url));
        return 0;
    }

    public int createDataStream(DataStreamConfig config) {
        return ++dataStreams;
    }

    /** No other user is in the channel, so the message reaches no one. */
    public int sendStreamMessage(int streamId, byte[] message) {
        return channel == null ? -1 : 0;
    }

    /**
     * filePath, loopback, replace and cycle are ignored, and no onAudioMixingStateChanged is sent,
     * unlike Agora, which reports each change of the mix's playback state through it.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        mixing = true;
        mixingPaused = false;
        mixingPosition = 0;
        return 0;
    }

    public int pauseAudioMixing() {
        mixingPaused = mixing;
        return 0;
    }

    public int resumeAudioMixing() {
        mixingPaused = false;
        return 0;
    }

    public int stopAudioMixing() {
        mixing = false;
        mixingPaused = false;
        mixingPosition = 0;
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        if (mixing) {
            mixingPosition = pos;
        }
        return 0;
    }

    /** Nothing is decoded, so a mix has no length; the position is where it was set. */
    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return mixingPosition;
    }

    public int setAudioMixingDualMonoMode(int mode) {
        return 0;
    }

    public int selectAudioTrack(int audioIndex) {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int setAudioEffectParameters(int preset, int param1, int param2) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }
}
