// Stand-in for the Getui push SDK's PushManager, which no registry serves. There is no push
// server: initialize registers the device under a client id made here and kept in the app's
// preferences, and no push ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        getClientid(this.context);
    }

    /** The device's client id, made on the first initialize; null before it. */
    public String getClientid(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null && this.context != null) {
            // The id is a random value made on the device. The Getui SDK gets its client id from
            // its push server instead, and this stub never passes the id to
            // GTIntentService.onReceiveClientId.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    /** The screen that a tapped push opens; the app sets it by reflection. */
    private void registerPushActivity(Context context, Class<?> activity) {
        pushActivity = activity;
    }
}
