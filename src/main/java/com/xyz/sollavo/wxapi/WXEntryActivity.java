/*
 * Receives the callbacks the WeChat SDK delivers to this activity and routes each response by its
 * type. handleIntent in onCreate or onNewIntent parses the intent and calls onReq or onResp, and
 * the activity finishes after either one. For a successful login it exchanges the code for a token
 * over HTTP, saves it, and tells WxLoginManager on the main thread. Pay results go to WeChatPay,
 * mini-program messages go to WxExtMsgHandler, and message-sending responses go onto the event
 * bus.
 */
package com.xyz.sollavo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.sollavo.busniess.login.helper.LoginHelper;

import org.json.JSONObject;

import elvemex.ApiUrls;
import elvemex.AppConfig2;
import elvemex.AuthToken;
import elvemex.EventBus;
import elvemex.HttpRequest2;
import elvemex.HttpUtils;
import elvemex.StringCallback;
import elvemex.ThreadUtils2;
import elvemex.WeChatPay;
import elvemex.WxApiHelper;
import elvemex.WxExtMsgHandler;
import elvemex.WxLoginManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls back onReq or onResp on this object; when
        // getApi() returns null, nothing is dispatched.
        if (WxApiHelper.getInstance(this).getApi() != null) {
            WxApiHelper.getInstance(this).getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the intent from onCreate, and
        // handleIntent would parse the old response again.
        setIntent(intent);
        if (WxApiHelper.getInstance(this).getApi() != null) {
            WxApiHelper.getInstance(this).getApi().handleIntent(getIntent(), this);
        }
    }

    /**
     * 请求微信access_token
     */
    public void requestAccessToken(String code) {
        // Builds the query for exchanging the one-time authorization code, which comes from the
        // SendAuth response, for an access token.
        String url = ApiUrls.weixinAccessTokenUrl + "?" + "appid=" + AppConfig2.wxAppId + "&"
                + "secret=" + AppConfig2.wxAppSecret + "&" + "code=" + code + "&"
                + "grant_type=authorization_code";
        // The request is a POST sent without the app's own login token; the callback reports
        // through the main-handler helpers below.
        HttpUtils.execute(new HttpRequest2.Builder().setUrl(url).setNeedToken(false).post().build(), new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // Only a body that fails to parse as JSON reaches the catch; a JSON body
                    // without these keys gives empty strings and 0, and is still saved and
                    // reported as success.
                    JSONObject json = new JSONObject(result);
                    String accessToken = json.optString("access_token");
                    long expiresIn = json.optLong("expires_in");
                    String refreshToken = json.optString("refresh_token");
                    String openId = json.optString("openid");
                    AuthToken authToken = new AuthToken();
                    authToken.setUid(openId);
                    authToken.setToken(accessToken);
                    authToken.setRefreshToken(refreshToken);
                    // The expiry is stored as text, so 7200 becomes "7200".
                    authToken.setExpiresIn(expiresIn + "");
                    LoginHelper.saveToken(WXEntryActivity.this, 2, authToken);
                    notifyAuthSuccess();
                } catch (Exception e) {
                    // A null response makes notifyAuthResult report the fixed parse-error message
                    // with status 2.
                    notifyAuthResult(2, null);
                }
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The catch also covers a failed cast, and it reports auth status 1 even when the response
        // type was not a login.
        try {
            int type = resp.getType();
            switch (type) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handleAuthResp((SendAuth.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    handleMiniProgramResp((WXLaunchMiniProgram.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    // A successful payment, a user cancel (given a fixed message) and any other
                    // code (passed with its errStr) each reach WeChatPay differently.
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        WeChatPay.notifyPaySuccess();
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        WeChatPay.notifyPayFailure(resp.errCode, "取消支付");
                    } else {
                        WeChatPay.notifyPayFailure(resp.errCode, resp.errStr);
                    }
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    // The raw response is posted under event id 25 for whichever listener handles
                    // message-sending results.
                    EventBus.getInstance().post(25, resp);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyAuthResult(1, null);
        }
        // finish runs for every response, but the token request started for ERR_OK keeps going,
        // and its callback still passes this activity as the context to saveToken.
        finish();
    }

    private void handleAuthResp(SendAuth.Resp authResp) {
        if (authResp == null) {
            notifyAuthResult(1, authResp); //登录失败
            return;
        }
        // Denied, unsupported and send-failed give status 2, cancel gives 1, OK starts the token
        // exchange; any other code sends no callback to WxLoginManager.
        switch (authResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                notifyAuthResult(2, authResp);
                break;
            case BaseResp.ErrCode.ERR_OK:
                requestAccessToken(authResp.code);//请求获取access_token
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyAuthResult(1, authResp);
                break;
            default:
                break;
        }
    }

    private void handleMiniProgramResp(WXLaunchMiniProgram.Resp launchResp) {
        if (launchResp == null) {
            return;
        }
        String extMsg = launchResp.extMsg;
        // extMsg is passed on unchanged, even when it is null.
        WxExtMsgHandler.getInstance().handle(extMsg);
    }

    /**
     * 授权结果回调 UI
     */
    private void notifyAuthResult(final int status, final BaseResp authResp) {
        // Posting to the main handler means WxLoginManager is called on the main thread, whether
        // this runs from onResp or from the HTTP callback.
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (authResp == null) {  //登录失败
                    WxLoginManager.getInstance().onAuthResult(status, "", "解析异常");
                } else {
                    // The error code is sent as text, so a code of 5 becomes "5".
                    WxLoginManager.getInstance().onAuthResult(status, authResp.errCode + "", authResp.errStr);
                }
            }
        });
    }

    /**
     * 授权结果回调 UI
     */
    private void notifyAuthSuccess() {
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                WxLoginManager.getInstance().onAuthSuccess();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs once the activity is destroyed after the finish() in onReq or onResp.
        WxExtMsgHandler.getInstance().release();
    }
}
