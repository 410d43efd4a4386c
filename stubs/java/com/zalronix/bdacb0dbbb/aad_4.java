// Stand-in for the shared parser of the SVGA animation player that the app carries under
// com.zalronix (not in the first commit); the start hands it the application context.
package com.zalronix.bdacb0dbbb;

import android.content.Context;

public class aad_4 {
    private static final aad_4 SHARED = new aad_4();

    private Context context;

    public static aad_4 bacbc() {
        return SHARED;
    }

    public void aad(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Drops what the parser keeps for the given key; the stand-in keeps no parsed animations, so
     * there is nothing to drop.
     */
    public void bacbc(String key) {
    }
}
