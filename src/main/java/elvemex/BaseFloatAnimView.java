/*
 * Base view for floating banner animations that plays a FloatMessage's resource and hides itself
 * once the message's residence time runs out. Subclasses supply playback through the abstract
 * hooks and call dismissAfter after starting one. A single dismiss task, posted on a main-thread
 * Handler, then stops the animation, hides the view and calls onDismiss. The dismissPending flag
 * links that task to onDetachedFromWindow, which turns a dismiss that is still waiting into
 * onCancel. The static matchesAppVersion gate and getCachedSvgaPath let callers check a message
 * and find its verified cached file before playing it.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

public abstract class BaseFloatAnimView extends FrameLayout {

    /**
     * Per-view handler on the main looper, so the dismiss runs on the UI thread and clearing it on
     * detach touches only this view's posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Told when a shown message's banner has stayed its residence time and goes (onDismiss), or is
     * taken away before that (onCancel).
     */
    public interface FloatViewListener {
        void onDismiss();

        void onCancel();
    }

    private FloatViewListener animListener;
    /**
     * True only between dismissAfter and either the dismiss running or the view detaching; it
     * decides whether detach reports onCancel.
     */
    private boolean dismissPending;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so a detach after the banner has gone does not also report onCancel.
            dismissPending = false;
            stopAnimation();
            setVisibility(GONE);
            if (animListener != null) {
                animListener.onDismiss();
            }
        }
    };

    public void setAnimListener(FloatViewListener listener) {
        this.animListener = listener;
    }

    /**
     * The message's banner goes once its residence time has passed.
     */
    protected void dismissAfter(FloatMessage floatMessage) {
        // Drops any earlier dismiss, so a second message restarts the timer rather than stacking
        // two dismisses. The delay is in milliseconds; a negative residence time is clamped to 0,
        // so -500 gives an immediate post.
        mainHandler.removeCallbacks(dismissRunnable);
        dismissPending = true;
        mainHandler.postDelayed(dismissRunnable, Math.max(0, floatMessage.getResidence_time()));
    }

    public BaseFloatAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void playResource(FloatMessage floatMessage);

    protected abstract void playResourceWithClear(FloatMessage floatMessage, boolean clearsAfter);

    protected abstract void stopAnimation();

    protected abstract void setClearsAfterStop(boolean clears);

    /**
     * 获取本地缓存的svga文件路径，MD5不一致时返回空串
     *
     * @param floatMessage 特效信息
     */
    protected String getCachedSvgaPath(FloatMessage floatMessage) {
        // The file is looked up at cacheDir/svga/<md5(image)>.svga. The result is "" when the
        // message is null, the file is missing, the MD5 differs, or hashing throws.
        String imagePath = "";
        if (floatMessage != null) {
            File file = new File(getContext().getCacheDir().getAbsolutePath() + "/" + "svga"
                    + "/" + Md5Util.md5(floatMessage.getImage()) + ".svga");
            if (file.exists()) {
                try {
                    String md5 = Md5Util.md5File(file);
                    if (TextUtils.equals(md5, floatMessage.getImageMd5())) {
                        imagePath = file.getAbsolutePath();
                    } else {
                        if (!StringHelper.isEmptyOrNull(floatMessage.getImageMd5())){
                            // 有MD5且不一致时删除文件
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //移除掉回调接口
        mainHandler.removeCallbacksAndMessages(null);
        // Runs after all posts are cleared, so a dismiss that was waiting becomes onCancel instead
        // of onDismiss; if none was pending, no callback fires.
        if (dismissPending && animListener != null) {
            dismissPending = false;
            animListener.onCancel();
        }
    }

    public static boolean matchesAppVersion(FloatMessage floatMessage) {
        boolean isMatchesAppVersion = false;
        if (floatMessage != null) {
            int mType = StringHelper.parseIntOrZero(floatMessage.getType());
            // 当前版本与渠道
            String currentAppVer = AppParams.getAppVer();
            // A version of 0 means any version; otherwise the number is compared as text with the
            // app version, so version 310 passes only when that string is exactly "310". Channel
            // works the same way against the cleaned channel id.
            String currentChannel = AppParams.getCleanAppQid();
            // 支持版本
            List<String> version = floatMessage.getVersion() == 0 ? null : java.util.Collections.singletonList(String.valueOf(floatMessage.getVersion()));

            // 支持渠道
            List<String> channel = floatMessage.getChannel() == 0 ? null : java.util.Collections.singletonList(String.valueOf(floatMessage.getChannel()));

            // 校验版本与渠道是否匹配
            if (version != null && version.size() > 0 && !version.contains(currentAppVer)) {
                return false;
            }
            if (channel != null && channel.size() > 0 && !channel.contains(currentChannel)) {
                return false;
            }

            // Passing version and channel is not enough: only type "1" returns true, while any
            // other type, one that parses to 0, or a null message gives false.
            if (mType == 1) {
                isMatchesAppVersion = true;
            }
        }
        return isMatchesAppVersion;
    }

}
