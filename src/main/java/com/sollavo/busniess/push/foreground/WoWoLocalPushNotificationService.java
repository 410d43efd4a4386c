/*
 * Posts a live-room notification through a background service. The static showNotification puts a
 * room's display name and id into an Intent and starts the WoWoServLocalPushNotification service.
 * onStartCommand reads the same "name" and "id" extras and passes them to
 * PushNotifier.showRoomForeground. stopPushService stops that same service class.
 */
package com.sollavo.busniess.push.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.garvavan.WoWoServLocalPushNotification;
import com.sollavo.busniess.push.PushNotifier;

import elvemex.AccountManager;
import elvemex.AppContext;
import elvemex.LiveRoomInfo;
import elvemex.NotificationHelper;

public class WoWoLocalPushNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and in that case nothing is
        // shown.
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String id = intent.getStringExtra("id");
            PushNotifier.getInstance().showRoomForeground(this, name, id);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void showNotification(LiveRoomInfo roomInfo) {
        // A null room returns at once. Exceptions thrown by the lookups or by starting the service
        // are caught and printed, so callers never see them.
        if (roomInfo == null) return;
        try {
            if (NotificationHelper.isNotificationEnabled(AppContext.getContext())) {
                Intent intent = new Intent(AppContext.getContext(), WoWoServLocalPushNotification.class);
                String roomName = roomInfo.getName();
                // When the account sex is exactly "1", the value of getBoyRoomName is sent. Any
                // other value, including null, sends getName.
                intent.putExtra("name",
                        TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getSex())
                                ? roomInfo.getBoyRoomName()
                                : roomName);
                intent.putExtra("id", roomInfo.getId());
                // From API 26, a start from the background must use startForegroundService. That
                // call requires the started service to call startForeground soon afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppContext.getContext().startForegroundService(intent);
                } else {
                    AppContext.getContext().startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPushService() {
        try {
            Intent intent = new Intent(AppContext.getContext(), WoWoServLocalPushNotification.class);
            AppContext.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
