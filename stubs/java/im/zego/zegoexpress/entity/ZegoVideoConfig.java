// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress.entity;

/**
 * Every field starts at 0 in this stub, while the SDK's no-argument constructor presets a 360p
 * configuration.
 */
public class ZegoVideoConfig {
    public int bitrate;
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;
}
