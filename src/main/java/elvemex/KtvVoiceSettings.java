/*
 * Keeps KTV audio preferences in PreferenceStore and pushes them into LyricManager. Getters read
 * each key with a fixed default, and setters only write. Nothing reaches the player until
 * applySettings runs. It reads the caller's own seat in the room and then applies every stored
 * value.
 */
package elvemex;

/**
 * KTV音参设置相关管理类
 */
public class KtvVoiceSettings {

    public static int soundMode = 1;

    public static void applySettings(String roomId) {
        // With no local seat, or with speaking closed on that seat, the voice volume is set to 0
        // instead of the stored value (default 100).
        SeatInfo seatInfo = LiveRoomManager.getInstance().getSelfMike(roomId);
        if (seatInfo != null) {
            boolean closeSpeak = seatInfo.isCloseSpeak();
            LyricManager.getInstance().setPeopleVolume(closeSpeak ? 0 : getPeopleVoice());
        } else {
            // 本地无seatInfo，人声音量设为0
            LyricManager.getInstance().setPeopleVolume(0);
        }
        // The accompaniment level (default 60) goes through setPlayMode; tone (default 0), in-ear
        // monitoring (default off) and original-sound playback (default on) follow.
        LyricManager.getInstance().setPlayMode(getAccompanyVoice());
        LyricManager.getInstance().setTempo(getVoiceTone());
        LyricManager.getInstance().setInEarMonitoring(isEarSound());
        LyricManager.getInstance().setPlayback(isOriginalSound());

        // The stored voice effect (default 2) is applied only when BlackGroupManager reports it is
        // enabled; otherwise it is left as it was.
        if (BlackGroupManager.isEnabled()) {
            LyricManager.getInstance().setAudioEffect(getVoiceEffect());
        }
    }

    //-----------------------------------------------------------------------

    public static boolean isOriginalSound() {
        // Each getter returns its default until the matching setter first writes the key.
        return PreferenceStore.get("ktv_music_original_sound", true);
    }

    public static boolean isEarSound() {
        return PreferenceStore.get("ktv_music_ear_sound", false);
    }

    public static int getPeopleVoice() {
        return PreferenceStore.get("ktv_music_people_voice", 100);
    }

    public static int getAccompanyVoice() {
        return PreferenceStore.get("ktv_music_accompany_voice", 60);
    }

    public static int getVoiceTone() {
        return PreferenceStore.get("ktv_music_voice_tone", 0);
    }

    public static int getVoiceEffect() {
        return PreferenceStore.get("ktv_music_voice_effect", 2);
    }

    //-----------------------------------------------------------------------

    public static void setOriginalSound(boolean isOriginalSound) {
        PreferenceStore.put("ktv_music_original_sound", isOriginalSound);
    }

    public static void setPeopleVoice(int peopleVoice) {
        PreferenceStore.put("ktv_music_people_voice", peopleVoice);
    }

    public static void setAccompanyVoice(int accompanyVoice) {
        PreferenceStore.put("ktv_music_accompany_voice", accompanyVoice);
    }

    public static void setVoiceTone(int voiceTone) {
        PreferenceStore.put("ktv_music_voice_tone", voiceTone);
    }

    public static void setEarSound(boolean isEarSound) {
        PreferenceStore.put("ktv_music_ear_sound", isEarSound);
    }

    public static void setVoiceEffect(int voiceEffectId) {
        PreferenceStore.put("ktv_music_voice_effect", voiceEffectId);
    }

}
