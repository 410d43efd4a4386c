/*
 * Sends profile-update and default-nickname requests through HttpUtils.postReport and turns each
 * JSON reply into one callback. Each response handler parses the body and treats a code of "0" as
 * success. Otherwise it passes the server message, or a network-error text, to the failure method.
 * Exceptions raised while handling a reply are caught and printed, so a malformed reply ends in
 * the failure callback. Both callbacks may be null, in which case the result is dropped.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiUtils {

    /**
     * 更新用户信息接口
     * @param registerForm 用户填写的资料
     * @param callback 更新结果回调
     */
    public static void updateUserInfo(RegisterForm registerForm, UserInfoCallback callback) {
        // Each value is read from the form as is; a null getter result becomes a null entry in
        // this HashMap.
        Map<String, String> params = new HashMap<>();
        params.put("birthDay", registerForm.getBirthday());
        params.put("sex", registerForm.getSex());
        params.put("nickNameExamine", registerForm.getNickname());
        params.put("headImageExamine", registerForm.getHeadImg());
        // The caller's own invite code comes from the shared AccountManager, while the form's
        // invite code goes separately under the key otherInviteCodeo.
        params.put("inviteCode", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        params.put("otherInviteCodeo", registerForm.getInviteCode());
        HttpUtils.postReport(ApiUrls.editUserInfoUrl, params, new ResultCallback() {
            @Override
            public void onResult(String content) {
                // Starts as the network-error text, so a reply that cannot be parsed still gives
                // onRegisterFailed a message.
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(content);
                    msg = json.optString("message", "网络异常");
                    // optString yields an empty string when code is absent, so a missing code
                    // counts as failure; a numeric 0 also matches because it is converted to "0".
                    if("0".equals(json.optString("code"))) {
                        UserProfile3 profile = new UserProfile3();
                        JSONObject data = json.optJSONObject("data");
                        // Without a data object the success callback still fires, with a profile
                        // whose fields are left unset.
                        if(data != null) {
                            profile.setNicknameStatus(data.optString("nickNameStatus"));
                            profile.setAvatarStatus(data.optString("headImageStatus"));
                            profile.setNicknameReview(data.optString("nickNameExamine"));
                            profile.setAvatarReview(data.optString("headImageExamine"));
                            profile.setNickName(data.optString("nickName"));
                            profile.setHeadImg(data.optString("headImage"));
                            profile.setCuteSisterLabel(data.optString("cuteSisterLabel"));
                            profile.setCuteSisterTag(data.optString("cuteSisterTag"));
                            profile.setLaunch_white_list_status(data.optString("launch_white_list_status"));
                            profile.setUserType(data.optString("userType"));
                        }
                        if(callback != null) {
                            callback.onRegisterSuccess(profile);
                        }
                        // Returning here keeps the failure callback below from also running after
                        // a success.
                        return;
                    }
                }catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                if(callback != null) {
                    callback.onRegisterFailed(msg);
                }
            }
        });
    }

    /**
     * 获取默认昵称
     * @param sex 性别
     * @param callback 获取默认昵称结果回调
     */
    public static void fetchDefaultNickname(String sex, NicknameCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sex", sex);

        HttpUtils.postReport(ApiUrls.defaultNicknameUrl, params, new ResultCallback() {
            @Override
            public void onResult(String content) {
                // Unlike the update call, the default here is empty, so a parseable failure
                // without a message reports an empty string.
                String msg = "";
                try {
                    JSONObject json = new JSONObject(content);
                    msg = json.optString("message", "");
                    if("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if(callback != null) {
                            // A success reply lacking data throws a NullPointerException here,
                            // which the catch turns into the onError path with the message already
                            // read.
                            callback.onSuccess(data.optString("default_nickname"));
                        }
                        return;
                    }
                }catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                // An empty or null body replaces whatever message was read with the network-error
                // text.
                if(TextUtils.isEmpty(content)) {
                    msg = "网络异常";
                }
                if(callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

}
