/*
 * Wraps three room endpoints. Each call builds a string parameter map, sends it through HttpClient
 * to a URL taken from ApiUrls, and parses the reply as JSON with code, msg and data fields. A
 * "200" code hands the data string to onSuccess. Any other code, or a reply that fails to parse,
 * calls onError with the code converted by parseIntOrZero and the message. The callback may be
 * null, in which case the reply is parsed and then dropped.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomRequests {

    /**
     * 获取房间信息接口
     * @param roomId 房间ID
     * @param callback 回调接口
     */
    public static void fetchRoomInfo(String roomId, final ResultCallback2<String> callback) {
        // 构建请求参数
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        // 发送请求
        HttpClient.sendRequest(ApiUrls.roomInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // These defaults reach onError when the reply is not JSON. Once the JSON parses,
                // msg is overwritten even if the key is missing, because optString then returns an
                // empty string.
                String code = "";
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    // Unlike the other two calls, room info also requires non-empty data, so a
                    // "200" reply without data falls through to onError.
                    if ("200".equals(code) && !StringHelper.isEmptyOrNull(data)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // Returning here keeps a success from also reaching onError. If onSuccess
                        // itself throws an Exception, the catch below takes it, and onError runs
                        // as well.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }

    /**
     * 获取目标用户账号接口
     * @param targetAccid 目标用户账号
     * @param roomId 房间ID
     * @param callback 回调接口
     */
    public static void fetchTargetAccount(String targetAccid, String roomId, final ResultCallback2<String> callback) {
        // 构建请求参数
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        // 发送请求
        HttpClient.sendRequest(ApiUrls.userInRoomStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    // Any "200" reply succeeds here, even with empty data, because optString
                    // returns an empty string for a missing key.
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }

    /**
     * 发送禁言或警告命令接口
     * @param roomId 房间ID
     * @param targetAccid 目标用户账号
     * @param opCode 操作指令
     * @param xMinute 禁言分钟数（可为空，为空时不传）
     * @param callback 回调接口
     */
    public static void sendModerationCommand(String roomId, String targetAccid, String opCode,
                                             String xMinute, final ResultCallback2<String> callback) {
        // Delegates with an empty warning text, so this overload always sends a warnContent key.
        sendModerationCommand(roomId, targetAccid, opCode, xMinute, "", callback);
    }

    /**
     * 发送禁言或警告命令接口（支持警告内容）
     * @param roomId 房间ID
     * @param targetAccid 目标用户账号
     * @param opCode 操作指令
     * @param xMinute 禁言分钟数（可为空，为空时不传）
     * @param warnContent 警告内容
     * @param callback 回调接口
     */
    public static void sendModerationCommand(String roomId, String targetAccid, String opCode,
                                             String xMinute, String warnContent, final ResultCallback2<String> callback) {
        // 构建请求参数
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        params.put("opCode", opCode);
        // warnContent is put whatever its value, while xMinute is added only when it has text;
        // null or "" sends no xMinute key at all.
        params.put("warnContent", warnContent);
        // xMinute非空时才添加
        if (!TextUtils.isEmpty(xMinute)) {
            params.put("xMinute", xMinute);
        }
        // 发送请求
        HttpClient.sendRequest(ApiUrls.roomOpUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }
}
