/*
 * Sends an error record with four named fields (type, user type, code and message) to the log
 * endpoint over HTTP.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    // 上报错误的打点日志
    public static void reportError(String type, String userType, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("usertype", userType);
        params.put("error_code", errorCode);
        params.put("error_msg", errorMsg);

         // The response body is ignored, so the caller gets no report of success or failure.
         HttpUtils.request(ApiUrls.recordLogUrl, params, new StringCallback() {
             @Override
             public void onResult(String responseBody) {

             }
         });
    }
}
