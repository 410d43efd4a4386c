/*
 * One overload starts the QQ share activity with title, summary and target url extras; the other
 * picks a WeChat target by channel string.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvavan.WoWoActQQShare;

/**
 * Sends shared content to a platform: QQ through the QQ share screen, WeChat ("weChat" a chat,
 * "weChatZone" the moments) through ShareSender from the screen on top.
 */
public class PlatformShare {

    public static void share(Context context, ShareContent content) {
        Intent intent = new Intent(context, WoWoActQQShare.class);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("summary", content.getDescription());
        intent.putExtra("targetUrl", content.getUrl());
        // Needed when the context is not an activity, since only an activity can start another in
        // its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void share(Context context, ShareContent content, String channel) {
        // The given context is not used; the share runs from the activity on top of the stack.
        Activity activity = ActivityStack.getTopActivity();
        // Only "weChatZone" goes to the moments; every other channel, including null or an unknown
        // name, goes to a chat.
        if ("weChatZone".equals(channel)) {
            new ShareSender().shareToTimeline(activity, content);
        } else {
            new ShareSender().shareToSession(activity, content);
        }
    }
}
