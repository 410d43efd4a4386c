/*
 * Receives the push SDK's callbacks and passes their data into the app. The client id is saved
 * under "push_cid" and announced with event 21 on EventBus. Pass-through payloads are tagged with
 * their task and message ids and handed to PushDispatcher.handleMessage. A prefixed device token
 * is split into a type code and a bare token, both are saved, and then PushSettingsHelper
 * refreshes.
 */
package com.sollavo.busniess.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import elvemex.EventBus;
import elvemex.PreferenceStore;
import elvemex.PushDispatcher;
import elvemex.PushSettingsHelper;

/**
 * 继承GTIntentService接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收cid<br>
 * onReceiveOnlineState cid离线上线通知<br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class GeTuiIntentService extends GTIntentService {

    /**
     * These prefixes are checked in this order against the device token, and the first match sets
     * the type code and is stripped off.
     */
    private final String xiaomiPrefix = "XM_";
    private final String oppoPrefix = "OP_";
    private final String huaweiPrefix = "HW_";
    private final String vivoPrefix = "VV_";
    private final String meizuPrefix = "MZ_";

    // 接收 cid
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        PreferenceStore.putString("push_cid", clientid);
        EventBus.getInstance().post(21);
    }

    // 处理透传消息
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        //处理透传消息
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset; if the text is not a JSON object the
            // parse throws and the raw string is forwarded unchanged.
            String data = new String(payload);
            // 附加任务和消息编号
            try {
                // Example: payload {"a":1} becomes
                // {"a":1,"taskId":...,"messageId":...,"actionId":"60002"}, and put overwrites any
                // fields of those names already in the payload.
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("taskId", msg.getTaskId());
                jsonObject.put("messageId", msg.getMessageId());
                jsonObject.put("actionId", "60002");
                data = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            PushDispatcher.handleMessage(data);
        }
    }

    /**
     * 接收 cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * Command results, notification arrivals and clicks, and service pid reports are accepted but
     * ignored.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        // The SDK's own handling runs first; the rest is wrapped so that a failure while storing
        // the token cannot escape the callback.
        super.onReceiveDeviceToken(context, deviceToken);
        try {
            int tokenType = 0;
            if (!TextUtils.isEmpty(deviceToken)) {
                if (deviceToken.startsWith(xiaomiPrefix)) {
                    tokenType = 100;
                    deviceToken = deviceToken.replace(xiaomiPrefix, "");
                } else if (deviceToken.startsWith(oppoPrefix)) {
                    tokenType = 102;
                    deviceToken = deviceToken.replace(oppoPrefix, "");
                } else if (deviceToken.startsWith(huaweiPrefix)) {
                    tokenType = 101;
                    deviceToken = deviceToken.replace(huaweiPrefix, "");
                } else if (deviceToken.startsWith(vivoPrefix)) {
                    tokenType = 104;
                    deviceToken = deviceToken.replace(vivoPrefix, "");
                }  else if (deviceToken.startsWith(meizuPrefix)) {
                    tokenType = 103;
                    deviceToken = deviceToken.replace(meizuPrefix, "");
                }
            }

            // A token that is empty or has none of the five prefixes keeps type 0 and is not
            // stored, so the previously saved token and type stay. Example: "XM_abc" is stored as
            // token "abc" with type 100.
            if (tokenType != 0) {
                PreferenceStore.putString("push_thirdTypeToken", deviceToken);
                PreferenceStore.putInt("push_thirdTypeTokenType", tokenType);
                PushSettingsHelper.getInstance().refresh();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
