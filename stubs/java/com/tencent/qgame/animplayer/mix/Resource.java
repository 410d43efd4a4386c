// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which is not served and
// decodes video with the device's codecs: written from the app's callers.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

/** A slot in an animation that the app fills with an image or a text, found by its tag. */
public class Resource {
    private final String tag;
    /** The image the app handed in for this slot, which the app recycles once played. */
    private Bitmap bitmap;

    public Resource(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
