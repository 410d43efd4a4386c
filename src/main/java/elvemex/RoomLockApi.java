/*
 * Sends the islock and switch_type values to the privacy switch endpoint and reports the outcome
 * to an optional callback.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomLockApi {
    public static void updateRoomLock(String islock, String switchType, final Consumer<Boolean> callbakc){
        Map<String, String> params = new HashMap<>();
        params.put("islock", islock);
        params.put("switch_type", switchType);
        HttpHelper.request(ApiUrls.privacySwitchUrl, params, new ResponseCallback() {
            @Override
            public void onResult(final String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    // Only code "0" delivers true, and it returns early. Any other code shows the
                    // server message, and a parse failure is caught; in both cases control falls
                    // through, so the callback gets false exactly once per response.
                    if(TextUtils.equals("0",json.optString("code"))){
                        if(callbakc != null){
                            callbakc.accept(true);
                        }
                        return;
                    }else{
                        ToastUtils.show(json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(callbakc != null){
                    callbakc.accept(false);
                }
            }
        });
    }
}
