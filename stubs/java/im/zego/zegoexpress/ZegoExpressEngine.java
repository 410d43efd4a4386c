// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
// RTC is a device and a server: this engine only joins and leaves a room, publishes and plays
// streams by id, and reports room, publisher, mic and sound-level state to its event handler on
// the main thread. No audio is captured, so the captured sound level is 0.
package im.zego.zegoexpress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;
import im.zego.zegoexpress.internal.ZegoCopyrightedMusicInternalImpl;

public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;
    private static final HashMap<String, String> advancedConfig = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoEventHandler eventHandler;
    private String roomID;
    private ZegoUser user;
    private String publishingStreamID;
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private boolean microphoneMuted;
    /**
     * From here down, apart from speakerOn and soundLevelInterval, the settings are only stored
     * and never read, so mute, camera, volume, AEC, ANS, AGC, reverb, mirror and preview calls
     * change nothing heard or seen, unlike the real engine, which applies them.
     */
    private boolean publishAudioMuted;
    private boolean publishVideoMuted;
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;
    private boolean speakerOn = true;
    private boolean allPlayAudioMuted;
    private boolean headphoneMonitor;
    private boolean agcEnabled = true;
    private int captureVolume = 100;
    private int soundLevelInterval;
    private ZegoAudioConfig audioConfig = new ZegoAudioConfig();
    private ZegoVideoConfig videoConfig = new ZegoVideoConfig();
    private ZegoAECMode aecMode = ZegoAECMode.AGGRESSIVE;
    private ZegoANSMode ansMode = ZegoANSMode.MEDIUM;
    private ZegoReverbPreset reverbPreset = ZegoReverbPreset.NONE;
    private ZegoVideoMirrorMode mirrorMode;
    private ZegoCanvas previewCanvas;
    private IZegoCustomVideoProcessHandler customVideoProcessHandler;

    private final Runnable soundLevelTask = new Runnable() {
        @Override
        public void run() {
            if (soundLevelInterval <= 0 || engine != ZegoExpressEngine.this) {
                return;
            }
            if (eventHandler != null) {
                // No capture device: a published, unmuted mic reads silence, as does a muted one.
                eventHandler.onCapturedSoundLevelUpdate(0f);
                HashMap<String, Float> levels = new HashMap<>();
                for (String stream : playingStreams) {
                    levels.put(stream, 0f);
                }
                eventHandler.onRemoteSoundLevelUpdate(levels);
            }
            handler.postDelayed(this, soundLevelInterval);
        }
    };

    public static ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv, ZegoScenario scenario, Context application, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine();
        }
        engine.eventHandler = eventHandler;
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine old = engine;
        engine = null;
        if (old != null) {
            old.soundLevelInterval = 0;
            old.handler.removeCallbacksAndMessages(null);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onDestroyCompletion);
        }
    }

    public static void setEngineConfig(ZegoEngineConfig config) {
        if (config != null && config.advancedConfig != null) {
            advancedConfig.putAll(config.advancedConfig);
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    private void post(final Runnable event) {
        handler.post(event);
    }

    public void loginRoom(final String roomID, ZegoUser user, ZegoRoomConfig config) {
        this.roomID = roomID;
        this.user = user;
        // Reports CONNECTED with error 0 on the next main-loop turn, with no CONNECTING step and
        // no server check, where the real SDK first reports CONNECTING and can fail with a
        // non-zero code.
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject());
            }
        });
    }

    public void logoutRoom() {
        logoutRoom(roomID);
    }

    public void logoutRoom(final String roomID) {
        if (roomID == null || !roomID.equals(this.roomID)) {
            return;
        }
        stopPublishingStream();
        for (String stream : new ArrayList<>(playingStreams)) {
            stopPlayingStream(stream);
        }
        this.roomID = null;
        this.user = null;
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject());
            }
        });
    }

    public String getRoomID() {
        return roomID;
    }

    public void startPublishingStream(final String streamID) {
        if (roomID == null) {
            return;
        }
        publishingStreamID = streamID;
        // Goes straight to PUBLISHING, skipping the PUBLISH_REQUESTING state the real SDK reports
        // first; with no room joined the call is dropped without any callback.
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
            }
        });
    }

    public void stopPublishingStream() {
        final String streamID = publishingStreamID;
        if (streamID == null) {
            return;
        }
        publishingStreamID = null;
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject());
            }
        });
    }

    public String getPublishingStreamID() {
        return publishingStreamID;
    }

    public void startPlayingStream(String streamID) {
        startPlayingStream(streamID, null);
    }

    public void startPlayingStream(final String streamID, ZegoCanvas canvas) {
        if (streamID == null || !playingStreams.add(streamID)) {
            return;
        }
        // Goes straight to PLAYING without the real SDK's PLAY_REQUESTING step; a stream that is
        // already playing is ignored and gets no second callback.
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject());
            }
        });
    }

    public void stopPlayingStream(final String streamID) {
        if (!playingStreams.remove(streamID)) {
            return;
        }
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject());
            }
        });
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void mutePublishStreamAudio(boolean mute) {
        publishAudioMuted = mute;
    }

    public void mutePublishStreamVideo(boolean mute) {
        publishVideoMuted = mute;
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public void useFrontCamera(boolean enable) {
        frontCamera = enable;
    }

    public void setAudioRouteToSpeaker(boolean enable) {
        if (speakerOn == enable) {
            return;
        }
        speakerOn = enable;
        final ZegoAudioRoute route = enable ? ZegoAudioRoute.SPEAKER : ZegoAudioRoute.RECEIVER;
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onAudioRouteChange(route);
            }
        });
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void startSoundLevelMonitor(int millisecond) {
        handler.removeCallbacks(soundLevelTask);
        soundLevelInterval = millisecond;
        handler.postDelayed(soundLevelTask, millisecond);
    }

    public void stopSoundLevelMonitor() {
        soundLevelInterval = 0;
        handler.removeCallbacks(soundLevelTask);
    }

    public void muteAllPlayStreamAudio(boolean mute) {
        allPlayAudioMuted = mute;
    }

    public void sendSEI(byte[] data) {
        // Side information goes out with the published stream; nobody else plays it here.
    }

    public void setVideoConfig(ZegoVideoConfig config) {
        videoConfig = config;
    }

    public void startPreview(ZegoCanvas canvas) {
        previewCanvas = canvas;
    }

    public void stopPreview() {
        previewCanvas = null;
    }

    /**
     * Ignored here: the real engine turns on its custom processing path and hands captured frames
     * to the process handler, which never happens in this stub.
     */
    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config, ZegoPublishChannel channel) {
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        customVideoProcessHandler = handler;
    }

    /**
     * Empty: processed textures go nowhere, whereas the real engine encodes them into the
     * published stream.
     */
    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond) {
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mode) {
        mirrorMode = mode;
    }

    public ZegoCopyrightedMusic createCopyrightedMusic() {
        return ZegoCopyrightedMusicInternalImpl.createCopyrightedMusic();
    }

    public void destroyCopyrightedMusic(ZegoCopyrightedMusic copyrightedMusic) {
        ZegoCopyrightedMusicInternalImpl.destroyCopyrightedMusic(copyrightedMusic);
    }

    public ZegoMediaPlayer createMediaPlayer() {
        return new ZegoMediaPlayer();
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void setAudioConfig(ZegoAudioConfig config) {
        audioConfig = config;
    }

    public void setAECMode(ZegoAECMode mode) {
        aecMode = mode;
    }

    public void setANSMode(ZegoANSMode mode) {
        ansMode = mode;
    }

    public void enableAGC(boolean enable) {
        agcEnabled = enable;
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
        reverbPreset = preset;
    }

    public void enableHeadphoneMonitor(boolean enable) {
        headphoneMonitor = enable;
    }
}
