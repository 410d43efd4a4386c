// Stand-in for the Agora RTC SDK (io.agora.rtc), which is not served and needs native libraries:
// written from the app's callers (AgoraVoiceEngine).
package io.agora.rtc.models;

public class DataStreamConfig {
    public boolean syncWithAudio;
    public boolean ordered;
}
