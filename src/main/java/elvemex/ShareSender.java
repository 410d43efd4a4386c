/*
 * Both public methods build the same WeChat web-page request through send and differ only in the
 * scene constant. The request goes out through the shared API that WxApiHelper returns.
 */
package elvemex;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Sends a shared web page to WeChat, to a chat (session) or to the moments (timeline).
 */
public class ShareSender {

    public void shareToSession(Activity activity, ShareContent content) {
        send(activity, content, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToTimeline(Activity activity, ShareContent content) {
        send(activity, content, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void send(Activity activity, ShareContent content, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        // Only the URL goes into the page object; the rest of the content fills the message around
        // it.
        page.webpageUrl = content.getUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = content.getTitle();
        message.description = content.getDescription();
        message.thumbData = content.getThumbnail();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "webpage" prefix plus the current time gives each request its own transaction
        // string, which WeChat echoes in its response.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        WxApiHelper.getInstance(activity).getApi().sendReq(req);
    }
}
