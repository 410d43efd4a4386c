/*
 * Starts WeChat payments and mini-program launches through the WeChat Open SDK. payWithWeChat
 * stores the caller's callback in a static slot and sends a PayReq built from the order JSON. The
 * payment outcome is delivered later through notifyPaySuccess or notifyPayFailure, which fire the
 * stored callback once and then clear it. launchMiniProgram sends a mini-program request and then
 * opens the WeChat launcher activity.
 */
package elvemex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class WeChatPay {
    /**
     * There is a single slot, so a second payWithWeChat before the first result arrives replaces
     * the first callback, which is then never called.
     */
    private static ResultCallback2<Boolean> pendingCallback;

    public static boolean payWithWeChat(JSONObject order, ResultCallback2<Boolean> callback) {
        // The app ids are loaded lazily, only when wxAppId is still empty.
        if (TextUtils.isEmpty(AppConfig2.wxAppId)) {
            AppConfig2.loadAppIds(AppContext.getContext());
        }
        pendingCallback = callback;
        IWXAPI api = WxApiHelper.getInstance(AppContext.getContext()).getApi();
        PayReq request = new PayReq();
        request.appId = AppConfig2.wxAppId;
        request.partnerId = order.optString("partnerId");
        request.prepayId = order.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = order.optString("nonceStr");
        request.timeStamp = order.optString("timeStamp");
        request.sign = order.optString("sign");
        // The return value only says whether the request was dispatched; the payment result comes
        // through the notify methods.
        return api.sendReq(request);
    }

    public static void notifyPaySuccess() {
        if (pendingCallback != null) {
            pendingCallback.onSuccess(true);
        }
        // Clearing the slot makes each callback fire at most once, and a notify with no pending
        // payment does nothing.
        pendingCallback = null;
    }

    public static void notifyPayFailure(int code, String message) {
        if (pendingCallback != null) {
            pendingCallback.onFailure(code, message);
        }
        pendingCallback = null;
    }

    public static boolean launchMiniProgram(Context context, String path, String userName) {
        if (WxApiHelper.getInstance(context).isInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // When no user name is given, a fixed fallback user name is used.
            req.userName = TextUtils.isEmpty(userName) ? "gh_000000000000" : userName;
            req.path = path;
            req.miniprogramType = 0;
            WxApiHelper.getInstance(context).getApi().sendReq(req);
            Intent launchIntent = new Intent();
            ComponentName component = new ComponentName(" com.tencent.mm ", "com.tencent.mm.ui.LauncherUI");
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(component);
            // The mini-program request has already been sent at this point, so both branches
            // return true.
            try {
                context.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        ToastUtils.show(R.string.p5);
        return false;
    }
}
