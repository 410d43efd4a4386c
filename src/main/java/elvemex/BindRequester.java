/*
 * Sends the third-party identity and profile from LoginInfo to the bind endpoint, then reads the
 * reply. An empty reply or a non-zero code calls onRoomEvent with -1. A zero code records a
 * PlatformAccount under the platform in the current user's account map, saves the user and calls
 * onRoomUpdated.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a third-party account (from its login) to the logged-in account on the server. On
 * success the account is kept among the user's platform accounts, so AccountManager.getAccount
 * finds it, and the listener hears onRoomUpdated; otherwise onRoomEvent with the server message.
 */
public class BindRequester {

    public void bind(final LoginInfo loginInfo, final RoomEventListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        HttpUtils.request(ApiUrls.bindOtherUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // An empty result is treated as a network failure, with a fixed message and no
                // toast.
                if (TextUtils.isEmpty(result)) {
                    listener.onRoomEvent(loginInfo.getPlatform(), -1, "网络异常", "", "");
                    return;
                }
                // These defaults stand if parsing fails, so malformed JSON is reported as a
                // failure with an empty message.
                String code = "-1";
                String message = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    message = json.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!"0".equals(code)) {
                    // Only a non-empty server message is toasted; the listener is told in both
                    // cases.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    }
                    listener.onRoomEvent(loginInfo.getPlatform(), -1, message, "", "");
                    return;
                }
                AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
                LoginAccount user = accountManager.getUserInfo();
                // With no logged-in user nothing is stored, yet the listener still hears
                // onRoomUpdated.
                if (user != null) {
                    PlatformAccount account = new PlatformAccount();
                    account.setPlatform(loginInfo.getPlatform());
                    // unionid is preferred as the account key; openid is used when unionid is
                    // empty.
                    account.setAccount(TextUtils.isEmpty(loginInfo.getUnionid()) ? loginInfo.getOpenId() : loginInfo.getUnionid());
                    account.setNickname(loginInfo.getNickname());
                    account.setFigureurl(loginInfo.getFigureurl());
                    account.setSex(loginInfo.getSex());
                    // put replaces any earlier account of the same platform, so one account is
                    // kept per platform.
                    user.getAccountMap().put(loginInfo.getPlatform(), account);
                    AccountStore.saveAccount(AppContext.getAppContext(), user);
                }
                listener.onRoomUpdated(loginInfo);
            }
        });
    }
}
