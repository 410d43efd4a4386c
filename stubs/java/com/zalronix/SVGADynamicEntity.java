// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: the texts and images that
// replace named image slots of an animation.
package com.zalronix;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, StaticLayout> texts = new HashMap<>();
    private final Map<String, String> images = new HashMap<>();

    public void setDynamicText(StaticLayout layout, String forKey) {
        texts.put(forKey, layout);
    }

    /** A one-line text drawn with the paint, laid out as wide as it needs. */
    public void setDynamicText(String text, TextPaint paint, String forKey) {
        String value = text == null ? "" : text;
        int width = (int) Math.ceil(paint.measureText(value));
        texts.put(forKey, new StaticLayout(value, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false));
    }

    /**
     * Only keeps the address, unlike the SVGA player, which downloads the image and draws its
     * bitmap in the slot.
     */
    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }
}
