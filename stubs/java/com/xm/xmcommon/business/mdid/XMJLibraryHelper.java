// Stand-in for the com.xm SDK's MSA device-id (OAID) library loader, which no registry serves and
// which loads a native library: there is none to load, so it only notes the call.
package com.xm.xmcommon.business.mdid;

import android.content.Context;

public class XMJLibraryHelper {

    private static boolean entered;

    public static void initEntry(Context context) {
        entered = true;
    }
}
