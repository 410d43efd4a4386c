/*
 * Sends a third-party account login request and turns the server's response code into callbacks or
 * dialogs. requestLogin builds form parameters from the LoginInfo, from app-wide install and
 * visitor values, and from the common parameters of LoginParser, then sends them. Code "0" hands
 * the data to parseAndDispatch through handleLoginResponse. Codes "96" and "911" show a dialog in
 * which one choice sets a flag on the same LoginInfo and calls requestLogin again. Code "105"
 * reports failure and shows a notice, and any other code reports failure with the server's
 * message.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginRequester extends LoginParser {
    
    public void requestLogin(final LoginInfo loginInfo, final RoomEventListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("from_visitor", AppParams.getIsTourist());
        params.put("invitecode", AppParams.getShareInstallInviteCode());
        params.put("from", AppParams.getShareInstallFrom());
        params.put("re_register_confirm", loginInfo.getReRegister());
        // Common parameters are merged after the keys above, so a common key of the same name
        // replaces them; shareKey and del_destory_status are put afterwards, so they win over a
        // common value.
        params.putAll(getCommonParams());
        params.put("shareKey", AppParams.getShareInstallKey(false));
        params.put("del_destory_status", loginInfo.getDel_destory_status());
        
        HttpUtils.request(ApiUrls.otherAccountLoginBaseUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // An empty body is treated as a network error and reported with code -1.
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onRoomEvent(loginInfo.getPlatform(), -1, "网络异常", "", "");
                    }
                    return;
                }
                
                LoginResponse response = JsonUtils.fromJson(result, LoginResponse.class);
                // A body that JsonUtils cannot parse into a LoginResponse ends here with no
                // callback.
                if (response == null) return;
                
                if ("0".equals(response.getCode())) {
                    handleLoginResponse(response, loginInfo.getPlatform());
                    if (callback != null) {
                        callback.onRoomUpdated(null);
                    }
                } else if ("96".equals(response.getCode())) {
                    Activity activity = ActivityTracker.getTopActivity();
                    // If the top activity is gone, no popup appears and no callback fires.
                    if (ActivityUtils.isActivityDead(activity)) return;

                    PopupManager.showPopup(activity, response.getMessage(), "",
                            new PopupManager.PopupConfirmCallback() {
                        @Override
                        public void onConfirm(String title) {
                            callback.onRoomEvent(loginInfo.getPlatform(), -1, "", "", "");
                        }
                        
                        @Override
                        public void onCancel(String title) {
                            // Cancelling sends the same request again with re_register_confirm set
                            // to "1"; the nested call builds all parameters afresh from the
                            // updated LoginInfo.
                            loginInfo.setReRegister("1");
                            requestLogin(loginInfo, callback);
                        }
                    }).show();
                    
                } else if ("911".equals(response.getCode())) {
                    LoginFlow.showConfirmDialog(
                            ActivityTracker.getTopActivity(), response.getMessage(), new FlowCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming sends the request again with del_destory_status set to
                            // "1"; each retry goes through the same response handling, so another
                            // "911" shows this dialog again.
                            loginInfo.setDel_destory_status("1");
                            requestLogin(loginInfo, callback);
                        }

                        @Override
                        public void onCancel() {
                            callback.onRoomEvent(loginInfo.getPlatform(), -1, "", "", "");
                        }
                    });
                } else if ("105".equals(response.getCode())) {
                    // Failure is reported before the notice dialog appears, and that dialog's
                    // buttons do nothing.
                    callback.onRoomEvent(loginInfo.getPlatform(), -1, "", "", "");
                    LoginFlow.showNoticeDialog(
                            ActivityTracker.getTopActivity(), response.getMessage(), new FlowCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onRoomEvent(loginInfo.getPlatform(), -1, response.getMessage(), "", "");
                    }
                }
            }
        });
    }
    
    private void handleLoginResponse(LoginResponse response, int platform) {
        // A successful response without data dispatches nothing; otherwise it is parsed with an
        // enabled LoginOptions and false as the third argument.
        if (response.getData() == null) return;
        LoginOptions options =
                new LoginOptions.Builder().setEnabled(true).build();
        super.parseAndDispatch(response, platform, false, options);
    }
}
