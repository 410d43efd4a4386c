// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk): the service that the SDK
// starts to hand an app its client id, its pass-through messages and the vendor device token.
// Here a start intent carries what the SDK would deliver: the extra "action" names the callback
// ("clientid", "payload", "devicetoken", "online"), with "clientid", "payload" (bytes),
// "taskid", "messageid", "token" and "online" as its values.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String TAG = "GTIntentService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only these four callbacks are ever dispatched, and only from an intent that carries
            // the "action" extra. onReceiveServicePid, onReceiveCommandResult and the two
            // notification callbacks are never called here, although the Getui SDK calls them
            // itself.
            String action = intent.getStringExtra("action");
            if ("clientid".equals(action)) {
                onReceiveClientId(this, intent.getStringExtra("clientid"));
            } else if ("payload".equals(action)) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"),
                        intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload")));
            } else if ("devicetoken".equals(action)) {
                onReceiveDeviceToken(this, intent.getStringExtra("token"));
            } else if ("online".equals(action)) {
                onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public void onReceiveDeviceToken(Context context, String deviceToken) {
    }
}
