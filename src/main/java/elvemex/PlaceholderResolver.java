/*
 * Parses a flat JSON object into a string map. Each value wrapped in double underscores is
 * replaced by live account, device or app data looked up by name. Any parse or lookup exception
 * makes the whole result null rather than a partial map.
 */
package elvemex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PlaceholderResolver {

    public static Map<String, String> parseParams(String json) {
        String value;
        try {
            Map<String, String> paramsMap = new HashMap<>();
            JSONObject jo = new JSONObject(json);
            Iterator<String> keyIter = jo.keys();
            String key;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jo.getString(key);
                if ((value != null) && value.startsWith("__") && value.endsWith("__")) {
                    value = resolvePlaceholder(value);
                    // A lookup may return null. The text "null" is stored instead, so the key
                    // still appears in the map.
                    if (value == null)
                        value = "null";
                }
                paramsMap.put(key, value);
            }
            return paramsMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares the whole token, underscores included, against a fixed list of names.
     * __installedwechat__ becomes "1" or "0", and __usertype__ is converted with String.valueOf.
     * Tokens that match no name are returned exactly as given.
     */
    private static String resolvePlaceholder(String placeholder) {
        if (placeholder == null) {
            return "null";
        } else if (placeholder.equals("__tsid__")) {
            return AccountManager.getInstance(AppContext.getContext()).getTsid();
        } else if (placeholder.equals("__accountname__")) {
            return AppParams.getAccountName();
        } else if (placeholder.equals("__avator__")) {
            return AccountManager.getInstance(AppContext.getContext()).getHeadImg();
        } else if (placeholder.equals("__nickname__")) {
            return AccountManager.getInstance(AppContext.getContext()).getNickName();
        } else if (placeholder.equals("__installedwechat__")) {
            return WxApiHelper.getInstance(AppContext.getContext()).isInstalled()?"1":"0";
        } else if (placeholder.equals("__appinfo__")) {
            return AppParams.getAppInfo();
        } else if (placeholder.equals("__smdeviceid__")) {
            return AppParams.getSmDeviceId();
        } else if (placeholder.equals("__appinfolist__")) {
            return AppParams.getAppInfoList();
        } else if (placeholder.equals("__installtime__")) {
            return AppParams.getInstallTimeForRiskControl();
        } else if (placeholder.equals("__usertype__")) {
            return String.valueOf(AccountManager.getInstance(AppContext.getContext()).getUserType());
        }
        return placeholder;
    }
}
