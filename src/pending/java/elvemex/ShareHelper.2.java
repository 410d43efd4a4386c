package elvemex;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.xyz.wowokaihei.R;

public class ShareHelper {

    /**
     * Title and description are overwritten with the same string for every channel, so any values
     * the caller set are lost. An unrecognised channel does nothing after that.
     */
    public static void shareToPlatform(String channel, ShareParams params) {
        params.setTitle(ResourceUtils.getString2(R.string.rk));
        params.setShareType(1);
        params.setDescription(ResourceUtils.getString2(R.string.rk));
        if (TextUtils.equals("qq", channel)) {
            PlatformShare.share(AppContext.getContext(), params);
        } else if (TextUtils.equals("weChat", channel) || TextUtils.equals("weChatZone", channel)) {
            params.setAppId(AppConfig2.appId);
            params.setPackageName(AppContext.getContext().getPackageName());
            // Only the two WeChat channels get an app id, package name and thumbnail. The qq path
            // shares the params without them.
            params.setThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.jl));
            if (TextUtils.equals("weChat", channel)) {
                PlatformShare.share(AppContext.getContext(), params, "weChat");
            } else if (TextUtils.equals("weChatZone", channel)) {
                PlatformShare.share(AppContext.getContext(), params, "weChatZone");
            }
        } else if (TextUtils.equals("link", channel)) {
            // For "link" nothing is shared. Title and description are joined with one space,
            // copied to the clipboard, and a toast reports whether the copy worked.
            String str = params.getTitle() + " " + params.getDescription();
            boolean flag = SystemUtils.copyToClipboard(AppContext.getContext(), str);
            ToastUtils.show(flag ? R.string.dx : R.string.dw);
        }
    }
}
