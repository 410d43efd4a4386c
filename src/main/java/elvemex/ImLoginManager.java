/*
 * Drives the IM login. loginIfReady and refreshIfLoggedIn decide whether to fetch a user signature
 * over HTTP, fetchUserSig stores it and calls loginIm, and loginIm registers with the invite code
 * and that signature. On success it initializes the id helpers, refreshes push settings, stamps
 * the login time, posts the invite code and broadcasts event 28. On failure it may retry through
 * loginIfReady and always reports the error. A single eager instance holds the retry counter, and
 * lastLoginTime is static.
 */
package elvemex;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImLoginManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ImLoginManager instance = new ImLoginManager();

    public static ImLoginManager getInstance(){
        return instance;
    }


    /**
     * elapsedRealtime in milliseconds at the last successful login, or 0 before any. It does not
     * move when the wall clock is changed.
     */
    public static long lastLoginTime = 0;
    /**
     * Counts the retries started by login errors on this single shared instance.
     */
    private int loginRetryCount = 0;

    /**
     * 登录IM
     */
    public void loginIm(){
        ConversationCallback callback = new ConversationCallback() {
            @Override
            public void onSuccess(Object data) {
                IdNameMapper.init();
                IdGenerator.load();
                PushSettingsHelper.getInstance().refresh();
                // Stamped after the id helpers and push settings are set up, and before the invite
                // code post and event 28.
                lastLoginTime = SystemClock.elapsedRealtime();


                postInviteCode();

                // 通过事件总线分发事件
                EventBus.getInstance().post(28);

            }

            @Override
            public void onError(String code, int msgCode, String errMsg) {
                // Retries only while fewer than three retries have run. The error is reported
                // below whether or not a retry starts.
                if (loginRetryCount < 3) {
                    loginRetryCount++;
                    loginIfReady();
                }
                ErrorReport report = new ErrorReport();
                report.setType(0);
                report.setCode(String.valueOf(msgCode));
                report.setMessage(errMsg);
                report.setEventName("im_login_error");
                ReportUtil.send(report);
            }
        };
        // Passes the stored invite code and whatever userSig SecureStore holds. Nothing here
        // checks the signature, so callers decide when it is present.
        ImSession.register(AccountManager.getInstance(AppContext.getContext()).getInviteCode(),SecureStore.getUserSig(),callback);
    }


    private static void postInviteCode() {
        Map<String, String> params = new HashMap<>();
        params.put("invitecode", AppParams.getInviteCode());

        HttpUtils.post(ApiUrls.inviteCodeUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("测试","");
            }
        });
    }



    /**
     * IM未登录时，尝试登录IM并重新获取userSig
     */
    public void loginIfReady() {
        // Does nothing unless the app user is logged in.
        if (!AppParams.isLoggedIn()) {
            return;
        }
        // Acts only when the IM SDK reports logged-out status. A logging-in or logged-in status
        // leaves things as they are.
        boolean ready = V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT;
        if (ready) {
            String userSig = SecureStore.getUserSig();
            // 已有userSig，直接登录IM
            if (!StringHelper.isEmptyOrNull(userSig)) {
                loginIm();
            }
            fetchUserSig();
        }
    }


    /**
     * 没有userSig或IM未登录时，重新获取userSig
     */
    public void refreshIfLoggedIn() {
        // Requests a new signature when none is stored or the SDK reports logged out. For example,
        // a stored sig with a logged-in status skips the request.
        if (StringHelper.isEmptyOrNull(SecureStore.getUserSig())
                || V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            fetchUserSig();
        }
    }

    /**
     * 获取userSig
     */
    private void fetchUserSig() {
        // Posts with an empty parameter map.
        HttpUtils.post(ApiUrls.getUsersigUrl, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                int code = -1;
                String errMsg = "";
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // optInt returns 0 when the field is missing, so a reply without code is
                    // handled like code 0.
                    code = resultObj.optInt("code");
                    if (code == 0) {
                        JSONObject jsonData = resultObj.optJSONObject("data");
                        if (jsonData != null) {
                            // 获取到sig，登陆之
                            String userSig = jsonData.optString("usersig");
                            SecureStore.setUserSig(userSig);
                            loginIm();
                            success = true;
                        }
                        // Set even after success. It only matters when data is missing, because
                        // the report below is skipped once success is true.
                        errMsg = "IM签名获取失败";
                    } else {
                        errMsg = resultObj.optString("message");
                    }
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    e.printStackTrace();
                }
                if (!success) {
                    ErrorReport report = new ErrorReport();
                    report.setType(0);
                    report.setCode(String.valueOf(code));
                    report.setMessage(errMsg);
                    report.setResponse(result);
                    report.setEventName("im_login_sig_error");
                    ReportUtil.send(report);
                }
            }
        });
    }
}
