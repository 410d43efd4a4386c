/*
 * Takes the JSON that a bridge call sends, turns its image into a Bitmap by decoding base64 or
 * loading the address, and hands it to the WeChat API as an image message; the outcome goes back
 * through the bridge callback.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;

/**
 * Shares the picture that an H5 page hands over (params "image": an address or base64 data) to
 * WeChat: type 1 to a chat, 2 to the moments. The page hears {"code": 0} once WeChat took the
 * request, else a rejection.
 */
public class ImageShareTask {

    private final JSONObject params;
    private final Activity activity;
    private final BridgeCallback handler;
    /**
     * Set once send has run, so a later onCleared from the loader does not reject a share already
     * handled.
     */
    private boolean answered;

    public ImageShareTask(JSONObject jsonObject, Activity activity, BridgeCallback handler) {
        // A missing or non-object "params" leaves this null, which share rejects first.
        this.params = jsonObject == null ? null : jsonObject.optJSONObject("params");
        this.activity = activity;
        this.handler = handler;
    }

    public void share() {
        if (params == null) {
            handler.reject("params参数非JSON对象");
            return;
        }
        String image = params.optString("image");
        if (TextUtils.isEmpty(image)) {
            handler.reject("图片为空");
            return;
        }
        // Anything not starting with "http" (https included by the prefix) is treated as base64
        // data and decoded on this thread.
        if (!image.startsWith("http")) {
            send(BitmapUtils.decodeBase64Bitmap(image));
            return;
        }
        ImageLoader.loadBitmapCallback(activity, image, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                send(bitmap);
            }

            @Override
            public void onCleared() {
                if (!answered) {
                    handler.reject("图片下载失败");
                }
            }
        });
    }

    private void send(Bitmap bitmap) {
        answered = true;
        if (bitmap == null) {
            handler.reject("图片解析失败");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" plus the current milliseconds, which tells requests apart.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // Type 2 selects the timeline; any other value, including a missing one read as 0, sends
        // to a chat.
        req.scene = params.optInt("type") == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = WxApiHelper.getInstance(activity).getApi().sendReq(req);
        // sendReq answers false when the request could not be handed to WeChat, and then the page
        // gets a rejection.
        if (!sent) {
            handler.reject("分享失败");
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("code", 0);
            handler.resolve(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
