// Stand-in for the app's default RTC engine (RtcEngineManager's engine for every room whose RTC
// type is not Zego's "2"). The engine it stands for runs on the Agora SDK, whose native libraries
// and servers cannot be had here, and the first commit's Agora engine (AgoraVoiceEngine) is
// written against another version of AbstractRtcEngine. This one joins and leaves a channel,
// keeps the role, publishing and mic state, and reports the local user's sound level; it carries
// no audio, and it has no KTV music: lyric and resource requests answer with an error code.
package elvemex;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefaultRtcEngine extends AbstractRtcEngine {

    /** The code that KTV requests answer with: this engine has no music service. */
    static final String NOT_SUPPORTED = "-1";

    private boolean initialized;
    private RtcEventListener listener;
    private String channelId;
    private long userId;
    private boolean publishing;
    private boolean micMuted;
    private int captureVolume = 100;
    private boolean volumeIndication;

    @Override
    public void initializeEngine() {
        initialized = true;
    }

    /** -1 before initializeEngine; otherwise joins at once and tells the listener. */
    @Override
    public int joinChannel(JoinParams params) {
        if (!initialized || params == null) {
            return -1;
        }
        channelId = params.getRoomId();
        userId = params.getUserId();
        setClientRole(params.getVersion());
        if (listener != null) {
            listener.onStart();
        }
        return 0;
    }

    @Override
    public void setClientRole(int role) {
        publishing = role == 1;
    }

    @Override
    public void destroyEngine(Callback2 destroyListener) {
        leaveRoom();
        listener = null;
        initialized = false;
        if (destroyListener != null) {
            destroyListener.onComplete();
        }
    }

    @Override
    public void startPublishingStream(String streamId) {
        publishing = channelId != null;
    }

    @Override
    public void setEventHandler(RtcEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeEventHandler() {
        listener = null;
    }

    @Override
    public void leaveRoom() {
        channelId = null;
        publishing = false;
    }

    @Override
    public void leaveRoom(String roomId) {
        if (roomId != null && roomId.equals(channelId)) {
            leaveRoom();
        }
    }

    @Override
    public void enableCamera(boolean enable) {
    }

    @Override
    public void muteMicrophone(boolean enable) {
        micMuted = enable;
        reportSoundLevel();
    }

    @Override
    public void muteLocalVideoStream(boolean enable) {
    }

    @Override
    public void muteLocalAudioStream(boolean enable) {
        micMuted = enable;
        reportSoundLevel();
    }

    @Override
    public void useFrontCamera(boolean enable) {
    }

    @Override
    public void setupRemoteVideo(String streamID, View view) {
    }

    @Override
    public void stopPlayingStream(String streamID) {
    }

    @Override
    public void playingAudioStream(String streamID) {
    }

    @Override
    public void setVideoConfig(Margins config) {
    }

    @Override
    public void startPreview(View view) {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void enableSpeaker(boolean enable) {
    }

    @Override
    public void setUserVolume(int volume) {
        captureVolume = volume;
        reportSoundLevel();
    }

    @Override
    public void setEnableAudioVolumeIndication(boolean enable) {
        volumeIndication = enable;
        reportSoundLevel();
    }

    /**
     * With indication on and a channel joined, tells the listener the local user's level: 0 while
     * the mic is muted, not publishing or turned down to 0, else the capture volume.
     */
    private void reportSoundLevel() {
        if (!volumeIndication || channelId == null || listener == null) {
            return;
        }
        SoundLevelInfo info = new SoundLevelInfo();
        info.setUserId(String.valueOf(userId));
        info.setVolume(micMuted || !publishing ? 0 : captureVolume);
        List<SoundLevelInfo> levels = new ArrayList<>();
        levels.add(info);
        listener.onList(levels);
    }

    @Override
    public void muteAllPlayStreamAudio(boolean mute) {
    }

    @Override
    public void sendStreamMessage(int dataStreamId, JSONObject data) {
    }

    @Override
    public void enableCustomVideoProcessing() {
    }

    @Override
    public void getKrcLyric(String token, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onResult(null, NOT_SUPPORTED);
        }
    }

    @Override
    public void getLrcLyric(String songId, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onResult(null, NOT_SUPPORTED);
        }
    }

    @Override
    public void requestResource(String songID, String fileType, boolean share, ValueCallback<MusicResource> callback) {
        if (callback != null) {
            callback.onResult(null, NOT_SUPPORTED);
        }
    }

    @Override
    public void downKtvSource(String songId, Consumer<String> callback) {
        if (callback != null) {
            callback.accept(NOT_SUPPORTED);
        }
    }

    @Override
    public void prePlayKtvSource(String resFilePath, long startPosition, Consumer<String> callback) {
        if (callback != null) {
            callback.accept(NOT_SUPPORTED);
        }
    }

    @Override
    public void initKtvConfig() {
    }

    @Override
    public boolean isKtvInit() {
        return false;
    }

    @Override
    public void setAudioConfig() {
    }

    @Override
    public void initMediaPlayer() {
    }

    @Override
    public void startPlayKtv() {
    }

    @Override
    public boolean isPausing() {
        return false;
    }

    @Override
    public void stopPlayKtv() {
    }

    @Override
    public void parseKtv() {
    }

    @Override
    public void resumeKtv() {
    }

    @Override
    public void selectAudioTrack(boolean isOriginal, boolean isPlayer) {
    }

    @Override
    public void setMusicVolume(int musicVolume) {
    }

    @Override
    public void setAudioMixingPitch(int pitch) {
    }

    @Override
    public void setAudioEffectPreset(int index, int engineType) {
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
    }

    @Override
    public long getAudioMixingDuration() {
        return 0;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        return 0;
    }

    @Override
    public String getSdkType() {
        return "1";
    }
}
