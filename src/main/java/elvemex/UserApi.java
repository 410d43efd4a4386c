/*
 * Wraps the blacklist endpoints: add, remove, query block status and list blocked users. Each
 * method sends a parameter map through ApiClient.request and parses the returned JSON text in its
 * JsonResponseCallback, with the code "0" meaning success. Every failure path, including
 * unparsable JSON, ends in the caller's onError, and a null callback is accepted everywhere.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {
    /**
     * ActionCallback and ResultCallback have the same shape; they differ only in which method
     * takes them.
     */
    public interface ActionCallback {
        void onSuccess();
        void onError(String msg);
    }

    public interface UserInfoCallback {
        void onSuccess(BlockStatus info);
        void onError(String msg);
    }

    public interface UserListCallback {
        void onSuccess(List<UserInfo> list);
        void onError(String msg);
    }

    public interface ResultCallback {
        void onSuccess();
        void onError(String msg);
    }


    /**
     * Only code and success matter here; any other code, or a parse exception, reports the fixed
     * "网络异常!" text, never the server message.
     */
    public static void addToBlacklist(String accid, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);

        ApiClient.request(ApiUrls.addBlackUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    // optString renders a numeric 0 as "0", so both forms pass, while a missing
                    // code yields an empty string and counts as failure.
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Returning here keeps onError from also firing after a success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError("网络异常!");
                }
            }
        });
    }


    /**
     * Uses the same success rule as addToBlacklist, with a different endpoint.
     */
    public static void removeFromBlacklist(String accid, final ActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);

        ApiClient.request(ApiUrls.removeBlackUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError("网络异常!");
                }
            }
        });
    }


    /**
     * The server message is read before the code is checked, so a nonzero code reports that
     * message, while a parse failure replaces it with the fixed text.
     */
    public static void getBlockStatus(String accid, final UserInfoCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);

        ApiClient.request(ApiUrls.isBlackUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
                String msg = "";
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    msg = jo.optString("message");
                    if ("0".equals(code)) {
                        JSONObject data = jo.optJSONObject("data");
                        // Code "0" without a data object falls through to onError with the server
                        // message, which may be empty.
                        if (data != null) {
                            BlockStatus info = new BlockStatus();
                            info.setUid(data.optString("targetAccid"));
                            // Status is passed on as the raw string from the response, not
                            // converted.
                            info.setStatus(data.optString("status"));
                            if (callback != null) {
                                callback.onSuccess(info);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "网络异常!";
                }

                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }



    /**
     * Page and pageSize go to the server as the given strings; no range is checked here.
     */
    public static void getBlacklist(String page, String pageSize, final UserListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        ApiClient.request(ApiUrls.blackListUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
                String msg = "";
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    msg = jo.optString("message");
                    if (TextUtils.equals("0", code)) {
                        JSONArray data = jo.optJSONArray("data");
                        // A missing or non-array data field goes to onError with the server
                        // message.
                        if (data != null) {
                            List<UserInfo> list = new ArrayList<>();
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object; parseUserItem then throws, the catch below reports
                                    // the fixed text, and the partial list is discarded.
                                    JSONObject itemJson = data.optJSONObject(i);
                                    UserInfo user = parseUserItem(itemJson);
                                    list.add(user);
                                }

                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            }

                            // Reached after onSuccess, skipping the shared error call below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "网络异常!";
                }

                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }


    /**
     * A missing field becomes an empty string, or age 0, rather than null.
     */
    private static UserInfo parseUserItem(JSONObject json) {
        UserInfo user = new UserInfo();
        user.setHeadImg(json.optString("headImage"));
        user.setNickName(json.optString("nickName"));
        user.setSex(json.optString("sex"));
        user.setAccid(json.optString("accid"));
        user.setAge(json.optInt("age"));
        return user;
    }
}
