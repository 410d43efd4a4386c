// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
// The native side of range audio: it hands out instance indexes and keeps each instance's
// settings; there is no audio to spatialise.
package im.zego.zegoexpress.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ZegoRangeAudioJniAPI {
    private static int nextIndex;
    private static final Map<Integer, Map<String, Object>> instances = new ConcurrentHashMap<>();

    static synchronized int createRangeAudioJni() {
        int index = nextIndex++;
        instances.put(index, new HashMap<>());
        return index;
    }

    static void destroyRangeAudioJni(int index) {
        instances.remove(index);
    }

    private static void set(int index, String key, Object value) {
        Map<String, Object> settings = instances.get(index);
        if (settings != null) {
            settings.put(key, value);
        }
    }

    static void setRangeAudioModeJni(int mode, int index) {
        set(index, "mode", mode);
    }

    static void setPositionUpdateFrequencyJni(int frequency, int index) {
        set(index, "frequency", frequency);
    }

    static void setRangeAudioVolumeJni(int volume, int index) {
        set(index, "volume", volume);
    }

    static void setStreamVocalRangeJni(String streamID, float range, int index) {
        set(index, "vocalRange:" + streamID, range);
    }

    static void updateStreamPositionJni(String streamID, float[] position, int index) {
        set(index, "position:" + streamID, position);
    }

    static void setTeamIDJni(String teamID, int index) {
        set(index, "team", teamID);
    }

    static void setAudioReceiveRangeJni(float range, int index) {
        set(index, "receiveRange", range);
    }

    static void enableMicrophoneJni(boolean enable, int index) {
        set(index, "microphone", enable);
    }

    static void enableSpeakerJni(boolean enable, int index) {
        set(index, "speaker", enable);
    }

    static void enableSpatializerJni(boolean enable, int index) {
        set(index, "spatializer", enable);
    }

    static void updateAudioSourceJni(String streamID, float[] position, int index) {
        set(index, "source:" + streamID, position);
    }

    /**
     * Only the position is kept and the forward, right and up axes are dropped, while Zego's range
     * audio uses them to orient the listener for spatial sound.
     */
    static void updateSelfPositionJni(float[] position, float[] axisForward, float[] axisRight, float[] axisUp, int index) {
        set(index, "self", position);
    }

    static void muteUserJni(String userID, boolean mute, int index) {
        set(index, "mute:" + userID, mute);
    }
}
