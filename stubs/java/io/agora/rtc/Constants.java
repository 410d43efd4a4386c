// Stand-in for the Agora RTC SDK (io.agora.rtc), which is not served and needs native libraries:
// written from the app's callers (AgoraVoiceEngine).
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIO_SCENARIO_DEFAULT = 0;
    public static final int AUDIO_EFFECT_OFF = 0;

    public enum AudioMixingDualMonoMode {
        AUDIO_MIXING_DUAL_MONO_AUTO, AUDIO_MIXING_DUAL_MONO_L, AUDIO_MIXING_DUAL_MONO_R, AUDIO_MIXING_DUAL_MONO_MIX;

        public static int getValue(AudioMixingDualMonoMode mode) {
            return mode.ordinal();
        }
    }
}
