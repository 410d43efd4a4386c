// Stand-in for the com.xm log SDK, which no registry serves: it only records that it was started
// and whether the phone-state permission was granted; there is no log server to send to.
package com.xm.xmlog;

public class XMLogManager {

    private static final XMLogManager INSTANCE = new XMLogManager();

    private boolean initialized;
    private boolean phoneStateGranted;

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void onReadPhoneStatePermissionGranted() {
        phoneStateGranted = true;
    }
}
