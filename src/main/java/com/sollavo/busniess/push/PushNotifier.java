/*
 * Builds and posts the app's notifications on two channels: a loud high-importance one for chat
 * and push messages, and a silent one for the ongoing in-room notice of a foreground service. Chat
 * notifications take ids from a counter that starts at 0, either one id per message or one per
 * sender with a running unread count kept in notifyRecords. Generic pushes cycle through a small
 * fixed id range so that older ones are replaced. Chat and push taps start WoWoActPushJump with
 * the same action names and extras that CustomPushReceiver handles. All counters live in the
 * lazily created singleton, so they reset when the process restarts.
 */
package com.sollavo.busniess.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActPushJump;
import com.xiaomi.R;

import java.util.HashMap;
import java.util.Map;

import elvemex.AppContext;
import elvemex.BlackGroupManager;
import elvemex.NotifyRecord;
import elvemex.PushReporter;
import elvemex.PushRouter;
import elvemex.ResourceUtils;

public class PushNotifier {
    private static PushNotifier instance;
    /**
     * Cached on the first ensure call; a non-null manager also marks that its channel was already
     * created, so creation runs once per instance.
     */
    private NotificationManager imNotificationManager;
    private NotificationManager roomNotificationManager;
    private final String imChannelName = "消息推送";
    private final String imChannelDescription = "通知栏";

    /** 离线消息推送时，编号按序递增 */
    private int offlineNotifyId;
    /** 透传消息推送的通知编号 */
    private int messageCounter;

    private final String[] blockedDeviceModels = new String[]{"vivo Y31A", "vivo Y51", "vivo Y31", "vivo Y51e", "vivo Y51A", "vivo Y51t L", "vivo Y51n"};
    private final String excludedModel = "NX549J";

    /** 房间push相关 */
    private String roomChannelName = "房间通知";
    private String roomChannelDescription = "聊天室进入通知";
    private String roomChannelId = "channel_notify_Id";
    /**
     * Push ids cycle through 1000..1014, clear of the chat ids counted up from 0, so a newer push
     * replaces the one posted 15 earlier.
     */
    private int baseNotifyId = 1000;
    private int idRange = 15;

    private PushNotifier() {
        notifyRecords = new HashMap<>();
        messageCounter = baseNotifyId;
    }

    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    public void initChannels(Context context) {
        ensureImChannel(context);
        ensureRoomChannel(context);
    }

    private NotificationManager ensureImChannel(Context context) {
        if (imNotificationManager == null) {
            imNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; earlier releases rely on the builder's sound and
            // priority instead. Once a channel is created, the system keeps its sound and
            // importance, so later edits here do not reach existing installs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel_notify_im", imChannelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(imChannelDescription);
                channel.enableLights(true);
                channel.enableVibration(true);
                Uri soundUri = Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + context.getApplicationContext().getPackageName()
                                + "/2131689475");
                channel.setSound(soundUri, null);
                imNotificationManager.createNotificationChannel(channel);
            }
        }

        return imNotificationManager;
    }

    private NotificationManager ensureRoomChannel(Context context) {
        if (roomNotificationManager == null) {
            roomNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(roomChannelId, roomChannelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(roomChannelDescription);
                // Lights, vibration and sound are all off so that the ongoing room notice stays
                // silent.
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                roomNotificationManager.createNotificationChannel(channel);
            }
        }

        return roomNotificationManager;
    }

    /**
     * Does nothing when otherId is empty. With full set, one shared notification is replaced; with
     * isQueue, every message gets its own id; otherwise messages from one sender merge into a
     * single entry.
     */
    public void showMessageNotification(Context context, boolean isQueue, String title, boolean full, String message, String otherId, String otherNickName) {
        if (TextUtils.isEmpty(otherId)) {
            return;
        }
        String appName = context.getResources().getString(R.string.app_name);
        final PendingIntent intent = createChatIntent(context, "key_st_push",
                (int) (System.currentTimeMillis() % Integer.MAX_VALUE), otherId, otherNickName);
        String text = "";
        int notifyId = 0;
        if (full) {
            text = message;
            // Every full message reuses this one id, so each one replaces the previous full
            // notification.
            notifyId = Integer.MAX_VALUE;
        } else if (isQueue) {
            // 离线消息-队列形式，编号递增
            notifyId = offlineNotifyId++;
            text = message;
        } else {
            // 相同用户的离线多消息，做union显示
            int unreadCount = 0;
            // Example: the first message from sender A takes id 0 with count 1 and moves the
            // counter to 1; a second message from A keeps id 0 and raises the count to 2, so the
            // existing notification is updated instead of a new one being added.
            if (notifyRecords.containsKey(otherId)) {
                NotifyRecord offlineIdRecord = notifyRecords.get(otherId);
                if (offlineIdRecord != null) {
                    offlineIdRecord.unreadCount += 1;
                    unreadCount = offlineIdRecord.unreadCount;
                    notifyId = offlineIdRecord.notifyId;
                } else {
                    unreadCount = 1;
                }
            } else {
                unreadCount = 1;
                NotifyRecord notifyRecord = new NotifyRecord();
                notifyId = offlineNotifyId;
                notifyRecord.notifyId = notifyId;
                notifyRecord.unreadCount = unreadCount;
                offlineNotifyId++;
                notifyRecords.put(otherId, notifyRecord);
            }
            text = ResourceUtils.getFormattedString(im.zego.lyricview.R.string.im_str_offline_push_num_title, otherNickName, unreadCount);
        }

        postNotification(context, text, appName, intent, notifyId);
        // The receipt is reported only after posting, and only on this chat path, not for generic
        // pushes.
        PushReporter.reportBoot("recv", PushRouter.isAppRunning() ? "hot" : "cold");
    }

    public void showPushNotification(Context context, String message, String title, String pushData) {
        // Example: after id 1014 is taken the counter reaches 1015 and wraps back to 1000.
        int notifyId = messageCounter++;
        if (messageCounter >= baseNotifyId + idRange) {
            messageCounter = baseNotifyId;
        }
        final PendingIntent intent = createPushIntent(context, "key_push_getui",
                (int) (System.currentTimeMillis() % Integer.MAX_VALUE), pushData);
        postNotification(context, message, title, intent, notifyId);
    }

    private void postNotification(Context context, String message, String title, PendingIntent intent, int notifyId) {
        // The chat channel is ensured before posting, because on API 26 and later a notification
        // for a missing channel is not shown.
        ensureImChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_notify_im");
        builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getPackageName() + "/2131689475"));
        // Public lock-screen visibility is set only when BlackGroupManager.isBlackGroup() is true;
        // other devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (BlackGroupManager.isBlackGroup()) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
        }
        Notification notification = builder
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(com.xyz.sollavo.R.drawable.jj)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .build();
        // Assigning flags discards every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notifyId, notification);
    }

    /**
     * Clears the sender's unread count and removes its notification. The record stays, so the
     * sender's next message reuses the same id and restarts the count at 1. Unknown ids are
     * ignored, and any failure is printed and swallowed.
     */
    public void cancelNotification(String otherId) {
        try {
            if (notifyRecords.containsKey(otherId)) {
                NotifyRecord offlineIdRecord = notifyRecords.get(otherId);
                offlineIdRecord.unreadCount = 0;
                NotificationManager nManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.cancel(offlineIdRecord.notifyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by the chat partner's id; an entry is added on a sender's first merged message and is
     * never removed.
     */
    private Map<String, NotifyRecord> notifyRecords;

    /**
     * 服务前置
     */
    public void showRoomForeground(Service service, String roomName, String roomId) {
        // The room channel must exist before the notice is posted to it on API 26 and later.
        ensureRoomChannel(service);

        String contentText = "房间名【" + roomName + "】";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, roomChannelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // The time-based request code keeps PendingIntents for different rooms apart; with
        // FLAG_UPDATE_CURRENT, a matching earlier intent would otherwise take this room id.
        final int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(service, WoWoActChatRoomAudio.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("enter_source", 10);
        PendingIntent contentIntent = PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder
                .setContentTitle("正在房间中")
                .setContentText(contentText)
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.get().getResources(), com.xyz.sollavo.R.drawable.a41))
                .setSmallIcon(com.xyz.sollavo.R.drawable.jj)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(true)
                .setLights(0, 0, 0)
                .setVibrate(new long[]{0l})
                .setSound(null)
                .build();
        // These flags keep the notice from being swiped away or cleared while the service runs in
        // the foreground under id 2150.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        service.startForeground(2150, notification);
    }

    private PendingIntent createChatIntent(Context context, String action, int requestCode, String uid, String imNickName) {
        // Time in milliseconds modulo Integer.MAX_VALUE fits an int and is never negative; a
        // different code on each call keeps each notification's extras separate.
        int pendingID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(context, WoWoActPushJump.class);
        intent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString("toId", uid);
        bundle.putString("toNickName", imNickName);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, pendingID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createPushIntent(Context context, String action, int requestCode, String pushData) {
        int pendingID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(context, WoWoActPushJump.class);
        intent.setAction(action);
        Bundle bundle = new Bundle();
        // The push data string travels unchanged under the key that CustomPushReceiver passes to
        // PushDispatcher.
        bundle.putString("key_push_data", pushData);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, pendingID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
