// Stand-in for the Agora RTC SDK (io.agora.rtc), which is not served and needs native libraries:
// written from the app's callers (AgoraVoiceEngine).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Agora's AudioVolumeInfo also has vad and channelId fields; this stub has only uid and
     * volume.
     */
    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
        /** 0 to 255. */
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** state: 1 disconnected, 3 connected, 4 reconnecting. */
    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onError(int code) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onChannelMediaRelayStateChanged(int state, int code) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }
}
