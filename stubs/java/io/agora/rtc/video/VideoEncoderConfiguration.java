// Stand-in for the Agora RTC SDK (io.agora.rtc), which is not served and needs native libraries:
// written from the app's callers (AgoraVoiceEngine).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    /**
     * Agora's VideoDimensions also has a constructor taking width and height; this one has none.
     */
    public static class VideoDimensions {
        public int width;
        public int height;
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
