// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which asks the Alipay app to
// authorise an account. No Alipay app can be reached here: every request ends as one that the
// user cancelled (resultStatus 6001), as the SDK reports it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    /**
     * The activity is ignored; the SDK launches Alipay's authorisation from it.
     */
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "操作已经取消。");
        return result;
    }
}
