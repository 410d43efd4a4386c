// Stand-in for the shared parser of the SVGA animation player that the app carries under
// com.zalronix (not in the first commit); the start hands it the application context.
package com.zalronix.parser;

import android.content.Context;

public class SharedParser {
    private static final SharedParser SHARED = new SharedParser();

    private Context context;

    public static SharedParser getInstance() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Drops what the parser keeps for the given key; the stand-in keeps no parsed animations, so
     * there is nothing to drop.
     */
    public void clearCache(String key) {
    }
}
