package elvemex;

import android.view.View;

import org.json.JSONObject;

/**
 * One RTC SDK behind the calls the room makes: join and leave a channel, publish, play and mute
 * streams, report sound levels, and play KTV accompaniment with its lyrics.
 */
public abstract class AbstractRtcEngine {

    public abstract void initializeEngine();

    public abstract int joinChannel(JoinParams params);

    public abstract void setClientRole(int role);

    public abstract void destroyEngine(Callback2 destroyListener);

    public abstract void startPublishingStream(String streamId);

    public abstract void setEventHandler(RtcEventListener listener);

    public abstract void removeEventHandler();

    public abstract void leaveRoom();

    public abstract void leaveRoom(String roomId);

    public abstract void enableCamera(boolean enable);

    public abstract void muteMicrophone(boolean enable);

    public abstract void muteLocalVideoStream(boolean enable);

    public abstract void muteLocalAudioStream(boolean enable);

    public abstract void useFrontCamera(boolean enable);

    public abstract void setupRemoteVideo(String streamID, View view);

    public abstract void stopPlayingStream(String streamID);

    public abstract void playingAudioStream(String streamID);

    public abstract void setVideoConfig(Margins config);

    public abstract void startPreview(View view);

    public abstract void stopPreview();

    public abstract void enableSpeaker(boolean enable);

    public abstract void setUserVolume(int volume);

    public abstract void setEnableAudioVolumeIndication(boolean enable);

    public abstract void muteAllPlayStreamAudio(boolean mute);

    public abstract void sendStreamMessage(int dataStreamId, JSONObject data);

    public abstract void enableCustomVideoProcessing();

    public abstract void getKrcLyric(String token, ValueCallback<String> callback);

    public abstract void getLrcLyric(String songId, ValueCallback<String> callback);

    public abstract void requestResource(String songID, String fileType, boolean share, ValueCallback<MusicResource> callback);

    public abstract void downKtvSource(String songId, Consumer<String> callback);

    public abstract void prePlayKtvSource(String resFilePath, long startPosition, Consumer<String> callback);

    public abstract void initKtvConfig();

    public abstract boolean isKtvInit();

    public abstract void setAudioConfig();

    /**
     * The audio settings of a game room; an engine with none of its own uses its usual ones.
     */
    public void setGameAudioConfig() {
        setAudioConfig();
    }

    public abstract void initMediaPlayer();

    public abstract void startPlayKtv();

    public abstract boolean isPausing();

    public abstract void stopPlayKtv();

    public abstract void parseKtv();

    public abstract void resumeKtv();

    public abstract void selectAudioTrack(boolean isOriginal, boolean isPlayer);

    public abstract void setMusicVolume(int musicVolume);

    public abstract void setAudioMixingPitch(int pitch);

    public abstract void setAudioEffectPreset(int index, int engineType);

    public abstract void enableInEarMonitoring(boolean enable);

    public abstract long getAudioMixingDuration();

    public abstract long getAudioMixingCurrentPosition();

    public abstract String getSdkType();
}
