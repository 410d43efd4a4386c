/*
 * Shares a link to one of two targets chosen by an int type, session (1) or timeline (2). It
 * builds a ShareContent from a JSON object and attaches a thumbnail that is either downloaded from
 * an image url or taken from a bundled default. setup fills the content, then checks the network,
 * picks the thumbnail and finally hands the content to ShareSender. The static shareToPlatform is
 * separate: it replaces title and description with a string resource before sharing through qq,
 * the WeChat channels or the clipboard.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

/**
 * @description 分享帮助类
 */
public class ShareHelper {
    private Activity activity;
    private ShareContent shareContent;
    private ShareSender shareSender;
    /***会话类型***/
    private final int sessionType = 1;
    /***朋友圈类型***/
    private final int timelineType = 2;

    private int shareType;
    private String imageUrl;

    /**
     * Default thumbnail bytes from a bundled drawable, set in setup and used when there is no
     * image url or when the download is cleared.
     */
    private byte[] thumbnail;

    /**
     * 传入上下文
     *
     * @param activity
     */
    public void setup(Activity activity, JSONObject params) {
        this.activity = activity;
        try {
            /***分享内容***/
            shareContent = new ShareContent();
            // The fields sit under a nested "params" object; if it is missing, the next line
            // throws and the catch below ends setup without sharing.
            JSONObject bodyObject = params.optJSONObject("params");
            shareContent.setTitle(bodyObject.optString("title"));
            shareContent.setDescription(bodyObject.optString("des"));
            shareContent.setUrl(bodyObject.optString("url"));
            imageUrl = bodyObject.optString("image");
            shareType = bodyObject.optInt("type");
            Resources resources = activity.getResources();
            Bitmap defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.jj);
            byte[] defaultThumb = BitmapUtils.toPngBytes(defaultBitmap);
            thumbnail = defaultThumb;
            // Any type other than 1 or 2 only fills the content and shares nothing.
            if (sessionType == shareType || timelineType == shareType) {
                checkNetworkAndShare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****检查网络并开始分享***/
    private void checkNetworkAndShare() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils.show("网络异常");
        } else {
            prepareAndShare();
        }
    }

    private void prepareAndShare() {
        if (!TextUtils.isEmpty(imageUrl)) {
            downloadThumbnail(activity, imageUrl);
        } else {
            sendShare(thumbnail);
        }
    }

    private void sendShare(byte[] thumbnail) {
        shareContent.setThumbnail(thumbnail);
        // Media type 3 is used for every share from setup, while shareToPlatform uses 1.
        shareContent.setMediaType(3);
        if (shareSender == null) {
            shareSender = new ShareSender();
        }
        // The two constants can be case labels because they are final fields initialised with
        // constant values.
        switch (shareType) {
            /***会话***/
            case sessionType:
                shareSender.shareToSession(activity, shareContent);
                break;
            /***朋友圈****/
            case timelineType:
                shareSender.shareToTimeline(activity, shareContent);
                break;
        }
    }

    /**
     * Replaces the caller's title and description with the same string resource and sets media
     * type 1, then acts on the channel; an unknown channel changes params but shares nothing.
     */
    public static void shareToPlatform(String channel, ShareContent params) {
        params.setTitle(ResourceUtils.getString2(R.string.rk));
        params.setMediaType(1);
        params.setDescription(ResourceUtils.getString2(R.string.rk));
        if (TextUtils.equals("qq", channel)) {
            PlatformShare.share(AppContext.getContext(), params);
        } else if (TextUtils.equals("weChat", channel) || TextUtils.equals("weChatZone", channel)) {
            // Only the two WeChat channels get a thumbnail; WxApiHelper sends under the app's own
            // WeChat app id. The qq path shares the params without them.
            params.setThumbnail(BitmapUtils.toPngBytes(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.jl)));
            if (TextUtils.equals("weChat", channel)) {
                PlatformShare.share(AppContext.getContext(), params, "weChat");
            } else if (TextUtils.equals("weChatZone", channel)) {
                PlatformShare.share(AppContext.getContext(), params, "weChatZone");
            }
        } else if (TextUtils.equals("link", channel)) {
            // For "link", a title "T" and description "D" copy "T D", followed by a toast for
            // success or failure.
            String text = params.getTitle() + " " + params.getDescription();
            boolean copied = SystemUtils.copyToClipboard(AppContext.getContext(), text);
            ToastUtils.show(copied ? R.string.dx : R.string.dw);
        }
    }

    private boolean loadingImage = false;

    private void downloadThumbnail(final Context context, final String imageUrl) {
        // The flag makes only the first callback to arrive send the share; either callback then
        // clears the flag, so any later callback is ignored.
        loadingImage = true;
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is requested at 60x60 from the main thread, through the
                // application context.
                ImageLoader.loadBitmap(context.getApplicationContext(), imageUrl, 60, 60, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (loadingImage) {
                            // The bitmap is cropped to a square and encoded in the format taken
                            // from the url's file name.
                            byte[] thumb = BitmapUtils.cropToSquareBytes(bitmap, BitmapUtils.formatFromFileName(imageUrl));
                            sendShare(thumb);
                        }
                        loadingImage = false;
                    }

                    @Override
                    public void onCleared() {
                        if (loadingImage) {
                            // When the load is cleared, the default thumbnail is sent instead.
                            sendShare(thumbnail);
                        }
                        loadingImage = false;
                    }
                });
            }
        });
    }
}
