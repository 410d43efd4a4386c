/*
 * Starts WeChat authorisation and forwards its outcome: login stores the listener and sends the
 * request through WxApiHelper, then WXEntryActivity calls onAuthResult or onAuthSuccess, which
 * reach that stored listener.
 */
package elvemex;

import com.sollavo.busniess.login.helper.LoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login: asks the WeChat app for the user's authorisation (snsapi_userinfo); WeChat
 * answers through WXEntryActivity, and the listener of the latest login hears the outcome.
 */
public class WxLoginManager {
    private static WxLoginManager instance;
    /**
     * Only the latest login's listener is kept; a second login before WeChat answers replaces the
     * first, which then hears nothing.
     */
    private RoomEventListener listener;

    public static synchronized WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public void login(RoomEventListener listener) {
        this.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back unchanged in its response.
        req.state = "login";
        WxApiHelper.getInstance(AppContext.getContext()).getApi().sendReq(req);
    }

    /**
     * WeChat's refusal, as QQ's: status 1 (cancelled, or an answer that could not be read)
     * reports -3, any other -2, with WeChat's error code and text.
     */
    public void onAuthResult(int status, String errCode, String errMsg) {
        if (listener != null) listener.onRoomEvent(2, status == 1 ? -3 : -2, "", errCode, errMsg);
    }

    /**
     * The authorisation WXEntryActivity saved is good: the user's WeChat profile is fetched with
     * it and the listener gets it as the login's LoginInfo.
     */
    public void onAuthSuccess() {
        // The saved token is read with type 2, and the fetched profile goes to the same stored
        // listener.
        new WeChatLoginHelper().login(LoginHelper.getToken(AppContext.getContext(), 2), listener);
    }
}
