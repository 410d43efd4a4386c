/*
 * Handles a request coming over the web bridge: it checks the JSON argument, checks the target
 * host against an allow list, merges optional shared parameter sets, picks method and encryption
 * tags, then sends through ApiClient and hands the response to the BridgeCallback as a JSONObject.
 * Each failed check rejects on the callback (when it is non-null) with a message and returns
 * without sending. isHostAllowed builds the allow list from a fixed entry, a string resource,
 * UrlConfig hosts and a remotely configured JSON array, and matchesHost does each comparison.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;

import im.zego.lyricview.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DsBridgeRequests {


    public static void request(JSONObject arg, final BridgeCallback handler) {
        if (arg == null) {
            if (handler != null) {
                handler.reject("传参为空");
            }
            return;
        }
        JSONObject params = arg.optJSONObject("params");
        // 参数对象不存在
        if (params == null) {
            if (handler != null) {
                handler.reject("params参数非JSON对象");
            }
            return;
        }
        // 接口地址
        String url = params.optString("url");
        // The URL goes through UrlHelper before the host check, so the allow list is applied to
        // the processed address.
        url = UrlHelper.getInstance().processUrl(url);
        String reqParam = params.optString("params");
        // 是否需要加密
        boolean needEncryptRequest = params.optBoolean("needEncryptRequest", false);
        // 是否需要解密
        boolean needDecryptResult = params.optBoolean("needDecryptResult", false);
        // 是否是POST请求
        boolean postRequest = params.optBoolean("postRequest", true);
        // 是否添加第二套参数
        boolean postSecondParamsBoolean = params.optBoolean("postSecondParams", false);
        //是否添加风控参数
        boolean riskControlParams = params.optBoolean("riskControlParams", false);
        // 加密方式：1为e_j，2为e_p，默认2
        int encryptType = params.optInt("encryptType", 2);
        // 判断接口地址合法性
        if (! isHostAllowed(url)) {
            if (handler != null) {
                handler.reject("接口host不在白名单内url:" + url);
            }
            return;
        }
        // The inner "params" value is a raw string that PlaceholderResolver turns into a map; a
        // null map ends the request with a rejection.
        Map<String, String> requestExtraParamsMap = PlaceholderResolver.parseParams(reqParam);
        if (requestExtraParamsMap == null) {
            if (handler != null) {
                handler.reject("params参数解析异常");
            }
            return;
        }

        // Shared maps are merged after the parsed parameters, so on duplicate keys their values
        // win; risk-control entries, added last, override both.
        if (postSecondParamsBoolean) {
            Map<String, String> secondAppCommonHashMap = AppParams.getSecondAppCommonParamMap();
            requestExtraParamsMap.putAll(secondAppCommonHashMap);
        }

        if (riskControlParams) {
            Map<String, String> riskControlHashMap = AppParams.getRiskControlAppCommonMap();
            requestExtraParamsMap.putAll(riskControlHashMap);
        }

        // postRequest defaults to true, so a request without the flag is sent as POST.
        String method = postRequest ? "POST" : "GET";
        // One encryptType drives both directions; the tag stays "" when the flag is off or
        // encryptType is neither 1 nor 2, e.g. needEncryptRequest true with encryptType 3 sends
        // with "".
        String requestEncryptType = "";
        if (needEncryptRequest) {
            if (encryptType == 1) {
                requestEncryptType = "e_j";
            } else if (encryptType == 2) {
                requestEncryptType = "e_p";
            } else {
                requestEncryptType = "";
            }
        }
        String resultEncryptType = "";
        if (needDecryptResult) {
            if (encryptType == 1) {
                resultEncryptType = "e_j";
            } else if (encryptType == 2) {
                resultEncryptType = "e_p";
            } else {
                resultEncryptType = "";
            }
        }
        // 请求
        ApiClient.execute(new HttpRequest2.Builder()
                        .setUrl(url)
                        .setHeaders(requestExtraParamsMap)
                        .setMethod(method)
                        .setParams(requestEncryptType)
                        .setDecryptType(resultEncryptType)
                        .build(),
                new ResultCallback() {
                    // The result must parse as a JSON object; otherwise the handler is rejected
                    // with the raw text appended to the message.
                    @Override
                    public void onResult(String result) {
                        if (handler != null) {
                            try {
                                handler.resolve(new JSONObject(result));
                            } catch (Exception e) {
                                handler.reject("接口返回参数解析异常___返回参数 = " + result);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Returns true on the first match found; any exception, such as a malformed URL, is printed
     * and gives false.
     */
    public static boolean isHostAllowed(String url) {
        try {
            List<String> validateHosts = new ArrayList<>();
            validateHosts.add("tt.cn");

            String mainHost = ResourceUtils.getString2(R.string.main_host_url);
            validateHosts.add(mainHost);
            //验证前端接口
            List<String> localValHosts = UrlConfig.getApiHosts();
            if (localValHosts != null && localValHosts.size() > 0) {
                validateHosts.addAll(localValHosts);
            }
            URL urlModel = new URL(url);
            String host = urlModel.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }

            for (String validateHost : validateHosts) {
                if (matchesHost(host, validateHost)) {
                    return true;
                }
            }
            // 下发轮询接口
            String hostConfig = ConfigManager.getInstance().getString("polling_protocol_validates_domain", "");
            if (!TextUtils.isEmpty(hostConfig)) {
                try {
                    JSONArray configHosts = new JSONArray(hostConfig);
                    int length = configHosts.length();
                    for (int i = 0; i < length; i++) {
                        String validateHost = configHosts.optString(i);
                        if (matchesHost(host, validateHost)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Case-insensitive. A pattern starting with "." matches by suffix only: ".a.com" matches
     * "x.a.com" but not "a.com". Otherwise it matches the exact host or any subdomain: "a.com"
     * matches "a.com" and "api.a.com" but not "xa.com", because the suffix test adds a leading
     * dot.
     */
    private static boolean matchesHost(String host, String validateHost) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(validateHost)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String v = validateHost.toLowerCase(Locale.ROOT);
        if (v.startsWith(".")) {
            return h.endsWith(v);
        }
        return h.equals(v) || h.endsWith("." + v);
    }

}
