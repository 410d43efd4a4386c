/*
 * Sends push-related events to the server through ApiClient.send: an app-open binding, a logout
 * unbinding, notification action reports and boot-type reports. Each call builds a fresh string
 * map and passes a callback that ignores the result, so callers never see whether a report
 * succeeded.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

public class PushReporter {
    /**
     * 应用打开上报
     */
    public static void reportOpen(String clientId) {
        Map<String, String> postParams = new HashMap<>();
        // The client id is sent as given, together with source "open".
        postParams.put("source", "open");
        postParams.put("clientId", clientId);
        ApiClient.send(ApiUrls.pushBindingUrl, postParams, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 应用退出登录上报
     */
    public static void reportLogout() {
        // The client id is read from the stored "push_cid" preference; when it is absent, "" is
        // sent.
        String clientId = PreferenceStore.getString("push_cid", "");
        Map<String, String> postParams = new HashMap<>();
        postParams.put("source", "logout");
        // Logout differs from open by its endpoint, its source value and this extra removeAlias
        // flag.
        postParams.put("removeAlias", "true");
        postParams.put("clientId", clientId);
        ApiClient.send(ApiUrls.pushUnbindUrl, postParams, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 应用通知栏上报
     */
    public static void reportAction(String pushId, String actionType, String bootType) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("pushId", pushId);
        postParams.put("actionType", actionType);
        // reportAction and reportBoot post to the same endpoint and differ only by bizType "0"
        // versus "1" and by reportBoot sending an empty pushId.
        postParams.put("bizType", "0");
        postParams.put("bootType", bootType);
        ApiClient.send(ApiUrls.pushReportCallbackUrl, postParams, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 上报启动类型
     */
    public static void reportBoot(String actionType, String bootType) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("pushId", "");
        postParams.put("actionType", actionType);
        postParams.put("bizType", "1");
        postParams.put("bootType", bootType);
        ApiClient.send(ApiUrls.pushReportCallbackUrl, postParams, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }
}
