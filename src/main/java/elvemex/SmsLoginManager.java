/*
 * Sends SMS-code, registration and SMS-login requests through HttpUtils and reports each outcome
 * to the listener given at construction. sendSmsCode answers with onSuccess or onFailure. register
 * and loginWithTicket answer with onComplete or onError, and on code "0" they first hand the
 * parsed LoginResponse to the LoginParser base class: register through parseAndDispatch,
 * loginWithTicket through buildUserInfo. loginWithSmsCode is loginWithTicket called with the login
 * token held by AccountManager. An empty response body is reported as code "-1".
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsLoginManager extends LoginParser {

    /**
     * May be null. Every callback checks it; with null the requests still go out, but nothing is
     * reported, and in register and loginWithTicket the login result is not processed.
     */
    private BindMobileView.BindMobileListener listener;

    public SmsLoginManager(BindMobileView.BindMobileListener listener) {
        this.listener = listener;
    }

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     * @param type 类型
     */
    public void sendSmsCode(String mobile, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobile);
        params.put("type", type);
        HttpUtils.request(ApiUrls.userApiBaseUrl, params, new StringCallback() {
            @Override
            public void onResult(String backJson) {
                // An empty body is treated as a network failure. A body that is not valid JSON
                // only prints a stack trace and reaches no listener method.
                if (TextUtils.isEmpty(backJson)) {
                    if (listener != null) {
                        listener.onFailure("-1", "网络异常");
                    }
                    return;
                }

                try {
                    JSONObject json = new JSONObject(backJson);
                    String backMessage = json.optString("message");
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // The server's message is toasted on success even when no listener is set.
                        ToastUtils.show(backMessage);
                    } else {
                        if (listener != null) {
                            listener.onFailure(code, backMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param mobile            手机号
     * @param smsCode           验证码
     * @param pushId            推送id
     * @param reRegisterConfirm 二次确认操作
     * @param delDestoryStatus  删除销毁选择
     */
    public void register(String mobile, String smsCode, String pushId, String reRegisterConfirm, String delDestoryStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobile);
        params.put("sms_code", smsCode);
        params.put("rid", pushId);
        params.put("from_visitor", AppParams.getIsTourist());
        // 二次确认操作
        params.put("re_register_confirm", reRegisterConfirm);
        // 邀请码
        params.put("invitecode", AppParams.getShareInstallInviteCode());
        // 渠道
        params.put("from", AppParams.getShareInstallFrom());
        // Common parameters are added after the keys above, so a common key with the same name
        // overwrites them. shareKey and del_destory_status are put afterwards, so they win over
        // any common key of the same name.
        params.putAll(getCommonParams());
        params.put("shareKey", AppParams.getShareInstallKey(false));
        // 删除销毁选择
        params.put("del_destory_status", delDestoryStatus);
        HttpUtils.request(ApiUrls.loginWithMessageUrl, params, new StringCallback() {
            @Override
            public void onResult(String backJson) {
                if (TextUtils.isEmpty(backJson)) {
                    if (listener != null) {
                        listener.onError("-1", "网络异常");
                    }
                    return;
                }
                LoginResponse response = JsonUtils.fromJson(backJson, LoginResponse.class);
                // A null parse result ends the callback silently, with neither onComplete nor
                // onError.
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        // 登录成功
                        if (listener != null) {
                            // Scenario 1 is passed to the base class. onComplete fires even when
                            // handleLoginResult returns early because the response has no data.
                            handleLoginResult(response, 1);
                            listener.onComplete();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(response.getCode(), response.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 使用当前登录票据进行短信验证码登录
     */
    public void loginWithSmsCode(String mobile, String smsCode, int loginType) {
        // Reads the current login token on each call and passes it as the ticket.
        loginWithTicket(AccountManager.getInstance(AppContext.getContext()).getLoginToken(), mobile, smsCode, loginType);
    }

    /**
     * 使用短信验证码登录
     *
     * @param loginTicket 登录票据
     * @param mobile      手机号
     * @param smsCode     验证码
     * @param loginType   登录方式
     */
    public void loginWithTicket(String loginTicket, String mobile, String smsCode, int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", loginTicket);
        params.put("mobile_num", mobile);
        params.put("sms_code", smsCode);
        params.put("from_visitor", AppParams.getIsTourist());
        // 邀请码
        params.put("invitecode", AppParams.getShareInstallInviteCode());
        // 渠道
        params.put("from", AppParams.getShareInstallFrom());
        // Posts to the bind-mobile endpoint with the ticket as lt. Unlike register, it sends no
        // common parameters, no shareKey and no deletion choice.
        HttpUtils.request(ApiUrls.bindMobileUrl, params, new StringCallback() {
            @Override
            public void onResult(String backJson) {
                if (TextUtils.isEmpty(backJson)) {
                    if (listener != null) {
                        listener.onError("-1", "网络异常");
                    }
                    return;
                }
                LoginResponse response = JsonUtils.fromJson(backJson, LoginResponse.class);
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        // 登录成功
                        if (listener != null) {
                            ValueHolder userParam = new ValueHolder();
                            // Status 6 is set on the holder before buildUserInfo, which receives
                            // the caller's loginType unchanged.
                            userParam.setStatus(6);
                            buildUserInfo(response, loginType, userParam);
                            listener.onComplete();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(response.getCode(), response.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理登录结果
     *
     * @param response 登录响应
     * @param loginType 使用场景
     */
    private void handleLoginResult(LoginResponse response, int loginType) {
        // Without data nothing is dispatched, yet register still calls onComplete afterwards.
        if (response.getData() == null) {
            return;
        }
        // 交给基类处理登录结果
        super.parseAndDispatch(response, loginType, false, new LoginOptions.Builder().setAutoLogin(true).build());
    }

}
