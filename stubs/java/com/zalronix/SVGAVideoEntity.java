// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: it reads an animation's
// bytes and plays it through with no frames drawn.
package com.zalronix;

import java.util.Collections;
import java.util.Map;

import okio.ByteString;

/** A loaded animation: the bytes of its file. */
public class SVGAVideoEntity {
    private final byte[] data;
    private final MovieItem movieItem = new MovieItem();

    /** The animation's contents as the player reads them; the stand-in decodes no image slots. */
    public static class MovieItem {
        public final Map<String, ByteString> images = Collections.emptyMap();
    }

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public MovieItem getMovieItem() {
        return movieItem;
    }
}
