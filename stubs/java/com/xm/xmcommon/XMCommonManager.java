// Stand-in for the com.xm common SDK, which no registry serves. It keeps the config that preInit
// gets and the share-install data that the app hands over; with no attribution server, the
// attribution it reports is the app's channel with that data (empty before any).
package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;

import com.xm.xmcommon.interfaces.IAttributionInfoListener;

public class XMCommonManager {

    private static final XMCommonManager INSTANCE = new XMCommonManager();

    private XMCommonConfig config;
    private boolean initialized;
    private String shareInstallData = "";

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Application application, XMCommonConfig config) {
        this.config = config;
    }

    public void init() {
        initialized = config != null;
    }

    public void handleShareInstallData(Context context, String data) {
        shareInstallData = data == null ? "" : data;
    }

    public void clearInviteInfoAfterLogin() {
        shareInstallData = "";
    }

    /** Reports the attribution to the given listener, or to the config's when none is given. */
    public void fetchAttributionInfo(IAttributionInfoListener listener) {
        IAttributionInfoListener target = listener != null ? listener : config == null ? null : config.attributionInfoListener;
        if (target != null) {
            target.callback(config == null || config.appQid == null ? "" : config.appQid, shareInstallData);
        }
    }
}
