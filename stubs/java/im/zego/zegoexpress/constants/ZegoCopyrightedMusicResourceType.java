// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress.constants;

public enum ZegoCopyrightedMusicResourceType {
    /**
     * value() gives 1 for ACCOMPANIMENT here; in the SDK it is 3, after SONG 0, SONG_HQ 1 and
     * SONG_SQ 2.
     */
    ZEGO_COPYRIGHTED_MUSIC_RESOURCE_SONG, ZEGO_COPYRIGHTED_MUSIC_RESOURCE_ACCOMPANIMENT;

    public int value() {
        return ordinal();
    }

    public static ZegoCopyrightedMusicResourceType getZegoCopyrightedMusicResourceType(int value) {
        return values()[value];
    }
}
