// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which is not served and
// decodes video with the device's codecs: written from the app's callers.
package com.tencent.qgame.animplayer;

import java.io.File;

/** What the player knows of the animation it is about to play. */
public class AnimConfig {
    /**
     * This stub keeps only the file and loop count; VAP's config instead holds frame sizes, fps
     * and frame count.
     */
    public final File file;
    public final int loops;

    public AnimConfig(File file, int loops) {
        this.file = file;
        this.loops = loops;
    }
}
