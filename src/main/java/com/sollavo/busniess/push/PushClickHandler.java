/*
 * Routes a tapped notification. When the app is running, it opens a one-to-one chat using the
 * sender fields in the bundle's "ext" JSON. Otherwise it cold-starts the app's launch activity
 * with the whole bundle under "push_data". Every tap is first reported as hot or cold.
 */
package com.sollavo.busniess.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollavo.common.utils.ChatLauncher;

import org.json.JSONObject;

import elvemex.PushRouter;
import elvemex.PushReporter;

public class PushClickHandler {
    private static PushClickHandler instance;

    private PushClickHandler() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PushClickHandler getInstance() {
        if (instance == null) {
            instance = new PushClickHandler();
        }
        return instance;
    }

    public void handleNotificationClick(Context context, Bundle bundle) {
        PushReporter.reportBoot("clk", PushRouter.isAppRunning() ? "hot" : "cold");
        if (PushRouter.isAppRunning()) {
            String extension = bundle.getString("ext");
            String fromInviteCode = null;
            String fromNickName = null;
            try {
                JSONObject jsonObj = new JSONObject(extension);
                fromInviteCode = jsonObj.optString("fromInviteCode");
                fromNickName = jsonObj.optString("fromNickName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A malformed "ext" leaves the code null, and a missing key gives an empty string from
            // optString, so in either case no chat opens.
            if (!TextUtils.isEmpty(fromInviteCode)) {
                ChatLauncher.openSingleChat(context, fromInviteCode, "", fromNickName);
            }
        } else {
            // 启动应用并带上推送数据
            Intent myIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed because the context may not be an activity.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.putExtra("push_data", bundle);
            context.startActivity(myIntent);
        }
    }
}
