/*
 * Shares text or an image with WeChat by sending an explicit SEND intent to its share screens. The
 * public methods choose text or image from the param type and pass a scene number to the send
 * helpers. Scene 0 targets the friend share screen and any other scene targets the timeline
 * screen. Any type other than 1 or 2 leads to no send.
 */
package elvemex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WeChatShare {
    public WeChatShare() {
    }

    public void shareToWeChat(Context context, ShareParam param) {
        if (param.getType() == 1) {
            this.sendText(context, 0, param);
        } else if (param.getType() == 2) {
            this.sendImage(context, 0, param);
        }

    }

    public void shareToTimeline(Context context, ShareParam param) {
        if (param.getType() == 1) {
            // Text also uses scene 0 here, so it opens the same screen as shareToWeChat. Only
            // images go to the timeline screen.
            this.sendText(context, 0, param);
        } else if (param.getType() == 2) {
            this.sendImage(context, 1, param);
        }

    }

    private void sendText(Context context, int scene, ShareParam param) {
        ComponentName cn = null;
        if (scene == 0) {
            cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        String text = param.getText();
        intent.putExtra("android.intent.extra.TEXT", text);
        // NEW_TASK allows starting the activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendImage(Context context, int scene, ShareParam param) {

        ComponentName cn = null;
        if (scene == 0) {
            cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");

        //设置描述
        intent.putExtra("Kdescription", param.getDescription());
        //插入图片
        intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUri(context, param.getImagePath()));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            if (param.isUseChooser()) {
                // The chooser wraps the prepared intent, so the component, type, extras and flags
                // set above stay on the inner intent.
                intent = Intent.createChooser(intent, context.getString(AppRes.string.share_pic));
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
