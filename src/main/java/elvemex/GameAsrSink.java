/*
 * Callback contract for speech recognition: recognized text in, audio with amplitude, stop.
 */
package elvemex;

import java.nio.ByteBuffer;

public interface GameAsrSink {
    void handleGameASR(String text);
    void pushAudio(ByteBuffer audio, int amplitude);
    void stopASR();
}
