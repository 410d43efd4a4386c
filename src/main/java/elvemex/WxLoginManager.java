package elvemex;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login: asks the WeChat app for the user's authorisation (snsapi_userinfo); WeChat
 * answers through WXEntryActivity, and the listener of the latest login hears the outcome.
 */
public class WxLoginManager {
    private static WxLoginManager instance;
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
        req.state = "login";
        WxApiHelper.getInstance(AppContext.getContext()).getApi().sendReq(req);
    }
}
