// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: the texts and images that
// replace named image slots of an animation.
package com.zalronix;

import android.text.StaticLayout;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, StaticLayout> texts = new HashMap<>();
    private final Map<String, String> images = new HashMap<>();

    public void setDynamicText(StaticLayout layout, String forKey) {
        texts.put(forKey, layout);
    }

    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }
}
