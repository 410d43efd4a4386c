// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    /**
     * Every preset but NONE gets a different number from value() here than in the SDK, where
     * SOFT_ROOM is 1 and LARGE_ROOM is 2.
     */
    NONE, LARGE_ROOM, POPULAR, ROCK, RECORDING_STUDIO, VOCAL_CONCERT, KTV, SOFT_ROOM;

    public int value() {
        return ordinal();
    }
}
