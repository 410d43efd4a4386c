/*
 * Runs a QQ login and reports the outcome to QqLoginManager. onCreate starts the SDK login with
 * loginListener, whose openid and token are saved through LoginHelper under type 3 and set on the
 * Tencent instance. fetchUnionId then requests the union id, and UserInfoListener turns the
 * profile response into a LoginInfo. Results are posted to the main thread through sendResult or
 * sendLoginInfo, and most terminal paths also finish the activity.
 */
package com.sollavo.busniess.thirdplatform.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.sollavo.busniess.login.helper.LoginHelper;

import org.json.JSONObject;

import elvemex.AuthToken;
import elvemex.LoginInfo;
import elvemex.QqLoginManager;
import elvemex.ThreadUtils2;

public class QQLoginActivity extends Activity {

    Tencent tencentApi;
    /**
     * Set by the union id callback before the profile request starts, then read by
     * UserInfoListener; it stays null if that step fails.
     */
    private String unionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取qq登录实例
        tencentApi = QqLoginManager.getInstance().getTencent();
        //开始登陆
        tencentApi.login(this, "all", loginListener);
    }

    /**
     * BaseLoginListener passes only a non-empty JSONObject here. expires_in is parsed as a long
     * and stored as its decimal string, e.g. 7776000 becomes "7776000".
     */
    private IUiListener loginListener = new BaseLoginListener() {
        @Override
        protected void onResponse(JSONObject jsonObject) {
            try {
                String openId = jsonObject.optString("openid");
                long expire = jsonObject.optLong("expires_in");
                String accessToken = jsonObject.optString("access_token");

                AuthToken qqAccessToken = new AuthToken();
                qqAccessToken.setExpiresIn(expire + "");
                qqAccessToken.setToken(accessToken);
                qqAccessToken.setUid(openId);

                //保存qq登录凭证
                LoginHelper.saveToken(QQLoginActivity.this, 3, qqAccessToken);
                // The SDK needs the token and openid set here because the union id and profile
                // requests are built from tencentApi.getQQToken().
                tencentApi.setAccessToken(accessToken, expire + "");
                tencentApi.setOpenId(openId);
                fetchUnionId();
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(2, "", "解析异常");
            }
        }
    };

    /**
     * Requests the union id. Success chains into the profile request, an error or an unusable
     * response finishes with status 3, and a cancel sends nothing.
     */
    final void fetchUnionId() {
        IUiListener qqUnioniListener = new IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (null != response) {
                    try {
                        JSONObject json = (JSONObject) response;
                        // getString throws when unionid is missing, which sends the flow to the
                        // catch and status 3 rather than continuing with a null union id.
                        unionId = json.getString("unionid");
                        UserInfo qqInfoReq = new UserInfo(QQLoginActivity.this, tencentApi.getQQToken());
                        qqInfoReq.getUserInfo(new UserInfoListener());
                    } catch (Exception e) {
                        QQLoginActivity.this.finish();
                        sendResult(3, "", "UnionId获取失败");
                    }
                } else {
                    QQLoginActivity.this.finish();
                    sendResult(3, "", "UnionId获取失败");
                }
            }

            @Override
            public void onError(UiError uiError) {
                QQLoginActivity.this.finish();
                sendResult(3, "", "UnionId获取失败");
            }

            @Override
            public void onCancel() {

            }
        };
        UnionInfo qqUnionInfoReq = new UnionInfo(this, tencentApi.getQQToken());
        qqUnionInfoReq.getUnionId(qqUnioniListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the SDK's result data back to loginListener; without this forwarding the login
        // callback would not run.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * Posts to the main handler so QqLoginManager hears back on the main thread. Status 1 is
     * cancel, 2 is an authorization or parse error, and 3 is a union id or openid failure.
     */
    final void sendResult(final int status, final String errorCode, final String errorMsg) {
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                QqLoginManager.getInstance().onLoginResult(status, errorCode, errorMsg);
            }
        });
    }

    private void sendLoginInfo(final LoginInfo info) {
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                QqLoginManager.getInstance().onLoginComplete(info);
            }
        });
    }


    /**
     * Only a non-empty JSONObject reaches onResponse; null, another type or {} finishes with
     * status 2. Errors pass the SDK code and message, and cancel sends status 1 with code "1".
     */
    class BaseLoginListener implements IUiListener {

        @Override
        public void onComplete(Object result) {
            if (result instanceof JSONObject) {
                JSONObject o = (JSONObject) result;
                if (o.length() > 0) {
                    onResponse(o);
                    return;
                }
            }
            QQLoginActivity.this.finish();
            QQLoginActivity.this.sendResult(2, "", "授权出错");

        }

        @Override
        public void onError(UiError uiError) {
            QQLoginActivity.this.finish();
            if (uiError != null) {
                QQLoginActivity.this.sendResult(2, uiError.errorCode + "", uiError.errorMessage);
            } else {
                QQLoginActivity.this.sendResult(2, "", "未知错误");
            }
        }

        @Override
        public void onCancel() {
            QQLoginActivity.this.finish();
            QQLoginActivity.this.sendResult(1, "1", "取消");
        }

        protected void onResponse(JSONObject o) {
        }
    }

    private class UserInfoListener extends BaseLoginListener {

        @Override
        protected void onResponse(JSONObject o) {
            try {
                String avatar = o.optString("figureurl_qq_2");
                String nickName = o.optString("nickname");
                String gender = o.optString("gender");
                // Gender text maps to a code: "男" gives 1, "女" gives 0, and anything else,
                // including a missing field, gives 2.
                int sex;
                if ("男".equals(gender)) {
                    sex = 1;
                } else if ("女".equals(gender)) {
                    sex = 0;
                } else {
                    sex = 2;
                }
                // Reads back the token saved under type 3 in loginListener, so both calls must use
                // the same type.
                AuthToken qqAccessToken = LoginHelper.getToken(QQLoginActivity.this, 3);
                LoginInfo loginInfo = new LoginInfo(3, qqAccessToken, sex, nickName, "", avatar);
                loginInfo.setUnionid(unionId);
                if (TextUtils.isEmpty(loginInfo.getOpenId())) {
                    QQLoginActivity.this.sendResult(3, "", "openid获取失败");
                } else {
                    sendLoginInfo(loginInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
                QQLoginActivity.this.sendResult(2, "", "解析异常");
            }

            // Runs after success, the openid failure and the exception path alike, so the activity
            // closes once the profile response is handled.
            QQLoginActivity.this.finish();
        }
    }
}
