/*
 * Plays full-screen gift animations one at a time, using either an SVGA player or a video AnimView
 * for each gift. Gifts that arrive while one is playing or while paused are queued. showGift
 * either queues a gift or hands it to playGift, which picks the source and starts the matching
 * player: an external effect path, or the gift's cached file with a URL fallback for SVGA. Each
 * player's finish callback clears playing and polls the next queued gift, so the queue drains one
 * gift per finished animation. The playing and paused flags are shared by all these paths; resume
 * restarts the queue by polling one gift.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.SVGAImageLoader;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import elvemex.AnimationConfig;
import okio.ByteString;
import elvemex.DensityUtils;
import elvemex.Function1;
import elvemex.GiftApi;
import elvemex.GiftCache;
import elvemex.GiftHelper;
import elvemex.GiftInfo;
import elvemex.GiftItem4;
import elvemex.ErrorReport;
import elvemex.ReportUtil;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.ThreadUtils2;
import elvemex.Unit;

public class WoWoBigGiftView extends FrameLayout {

    private SVGAImageView svgaView;
    private AnimView animView;
    /**
     * Gifts waiting to play, in arrival order; filled by showGift and drained one at a time by
     * finish callbacks and resume.
     */
    private final ConcurrentLinkedQueue<GiftInfo> pendingGifts = new ConcurrentLinkedQueue<>();
    /**
     * True from playGift until the animation finishes, its load fails or pause is called; while
     * true, showGift only queues.
     */
    private boolean playing;
    /**
     * Set by pause and cleared by resume; while set, finish callbacks leave the queue alone so
     * nothing new starts.
     */
    private boolean paused;

    public WoWoBigGiftView(Context context) {
        super(context);
        init();
    }

    public WoWoBigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WoWoBigGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Returns early when the players already exist, so the child views are not added a second
        // time.
        if (svgaView != null || animView != null) {
            return;
        }
        removeAllViews();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        LayoutParams svgaParams = new LayoutParams(screenWidth, screenWidth * 8 / 5);
        svgaParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        svgaParams.bottomMargin = DensityUtils.dpToPx(60);

        //-------------------- 全屏特效
        int height = ScreenUtils.getScreenHeight(getContext());
        LayoutParams effectParams = new LayoutParams(screenWidth, height);
        effectParams.gravity = Gravity.CENTER;

        //全屏特效
        svgaView = new SVGAImageView(getContext());
        // The SVGA player is sized to the full screen width and height and centered.
        svgaView.setLayoutParams(effectParams);
        // One loop each, so every animation ends and fires the finish callback that drives the
        // queue.
        svgaView.setLoops(1);
        addView(svgaView);

        //动态图视图
        animView = new AnimView(getContext());
        animView.setLoop(1);
        animView.setScaleType(ScaleType.FIT_CENTER);
        addView(animView);

        setClipChildren(false);
    }

    public void showGift(GiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        // Paused is checked on its own because pause also clears playing; without this check a
        // gift could start while paused.
        if (paused) {
            pendingGifts.add(giftInfo);
            return;
        }
        if (playing) {
            pendingGifts.add(giftInfo);
            return;
        }
        playGift(giftInfo);
    }

    private void playFileEffect(File effectFile, GiftInfo giftInfo){
        // The listener is replaced for each gift; both the completion and the failure callback go
        // through playNextGift.
        animView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {}

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {}

            @Override
            public void onVideoComplete() {
                playNextGift();
            }

            @Override
            public void onVideoDestroy() {}

            // A failed video clears playing and moves the queue on like a finished one.
            @Override
            public void onFailed(int errorType, String errorMsg) {
                playNextGift();
            }

            @Override
            public boolean onVideoConfigReady(AnimConfig animConfig) {
                return true;
            }
        });
        animView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> callback) {
                // Image and text slots inside the video are filled from this gift's animation
                // config by matching the slot tag to an item key.
                fetchImageResource(giftInfo, resource, callback);
            }

            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> callback) {
                fetchTextResource(giftInfo, resource, callback);
            }//替换礼物特效内的文字

            @Override
            public void releaseResource(List<Resource> list) {
                // The player hands back the bitmaps it was given and they are recycled here, so a
                // bitmap passed to fetchImage must not be used anywhere else afterwards.
                for (Resource resource : list) {
                    if (resource.getBitmap() != null) {
                        resource.getBitmap().recycle();
                    }
                }
            }
        });
        animView.startPlay(effectFile);
    }

    private void playSvgaUrl(String icon, GiftInfo giftInfo) {
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Stops the finished animation first; while paused the queue is left for resume,
                // and playing was already cleared by pause.
                svgaView.stopAnimation();
                if (paused) {
                    return;
                }
                playing = false;
                GiftInfo nextGift = pendingGifts.poll();
                if (nextGift != null) {
                    playGift(nextGift);
                }
            }

            @Override
            public void onPause() {}

            @Override
            public void onStep(int frame, double percentage) {}
        });
        // 本地文件存在时从文件加载，否则按地址加载
        if (!StringHelper.isEmptyOrNull(icon)
                && !StringHelper.isHttpUrl(icon)
                && new File(icon).exists()) {
            SVGAImageLoader.loadFile(icon, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity movieEntity) {
                    bindSvgaContent(giftInfo, movieEntity);
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed file load clears playing and sends an error report but does not
                    // poll the queue; the next showGift then starts its own gift directly.
                    playing = false;
                    ErrorReport report = new ErrorReport();
                    report.setType(19);
                    report.setEvent("gift_pay_err");
                    report.setMessage(message);
                    ReportUtil.send(report);
                }
            });
        } else {
            SVGAImageLoader.loadUrl(icon, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity movieEntity) {
                    bindSvgaContent(giftInfo, movieEntity);
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed URL load only clears playing, without a report and without polling
                    // the queue.
                    playing = false;
                }
            });
        }
    }

    /**
     * A video effect's end, played or failed: while paused it neither clears playing nor starts the
     * next gift (resume restarts the queue); the next gift is started from a posted task rather than
     * directly inside the player's callback.
     */
    private void playNextGift() {
        if (paused) {
            return;
        }
        playing = false;
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GiftInfo nextGift = pendingGifts.poll();
                if (nextGift != null) {
                    playGift(nextGift);
                }
            }
        });
    }

    private void playGift(GiftInfo giftInfo) {
        // resetAndHide may have set the view to GONE after a missing file, so it is shown again
        // for this gift.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        // Set before any loader call, so gifts that arrive while the file or URL is still loading
        // are queued.
        playing = true;
        GiftItem4 displayGift = giftInfo.getGiftEntity();
        if (giftInfo.isExternalBigEffects()) {
            // An external effect ending in .mp4 goes to the video player as a File built from the
            // string. Any other ending is treated as SVGA: it is loaded from a file when one
            // exists at that path, otherwise as a URL.
            if (giftInfo.getEffectsUrl().endsWith(".mp4")) {
                playFileEffect(new File(giftInfo.getEffectsUrl()), giftInfo);
            } else {
                playSvgaUrl(giftInfo.getEffectsUrl(), giftInfo);
            }
            // The event notification is sent only for external effects that carry a non-empty
            // effect id.
            if (!TextUtils.isEmpty(giftInfo.getEffectId())) {
                GiftApi.notifyEvent(giftInfo.getEffectId(), null);
            }
        } else {
            String svgaPath = GiftHelper.getGiftFilePath(displayGift);
            File targetFile = new File(svgaPath);
            boolean hasLocalFile = targetFile.exists();
            boolean isSVGA = displayGift.isSVGA();
            boolean isMP4 = displayGift.isMP4();
            // Only a pure SVGA gift may play without a local file, by falling back to its special
            // icon URL. For example, isSVGA true and isMP4 false with no file plays from the URL,
            // while isMP4 true with no file hides the view, starts a re-download and reports.
            if ((!isSVGA || isMP4) && !hasLocalFile) {
                resetAndHide();
                // 大礼物播放的时候本地文件不存在，发起重新下载
                GiftCache.getInstance().downloadGift(displayGift);
                String reportMsg = "大礼物资源本地不存在";
                // 上报日志
                ReportUtil.reportContent(6,
                        "gift_big_play_error", reportMsg,
                        svgaPath);
                // The method returns with playing false and the view hidden; queued gifts are not
                // polled here.
                return;
            }
            if (isMP4) {
                playMp4Effect(targetFile, giftInfo);
            } else {
                // The local path is used when the file exists; otherwise the special icon, which
                // playSvgaSource loads as a URL.
                String icon = hasLocalFile ? targetFile.getPath() : displayGift.getSpecialIcon();
                playSvgaSource(icon, hasLocalFile, giftInfo);
            }
        }
    }

    /**
     * Uses the same listener and resource wiring as playFileEffect, so cached MP4 gifts advance
     * the queue and fill their slots the same way.
     */
    private void playMp4Effect(File mp4File, GiftInfo giftInfo) {
        animView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {}

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {}

            @Override
            public void onVideoComplete() {
                playNextGift();
            }

            @Override
            public void onVideoDestroy() {}

            @Override
            public void onFailed(int errorType, String errorMsg) {
                playNextGift();
            }

            @Override
            public boolean onVideoConfigReady(AnimConfig animConfig) {
                return true;
            }
        });
        animView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> callback) {
                fetchImageResource(giftInfo, resource, callback);
            }

            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> callback) {
                fetchTextResource(giftInfo, resource, callback);
            }//替换礼物特效内的文字

            @Override
            public void releaseResource(List<Resource> list) {
                for (Resource resource : list) {
                    if (resource.getBitmap() != null) {
                        resource.getBitmap().recycle();
                    }
                }
            }
        });
        animView.startPlay(mp4File);
    }

    private void playSvgaSource(String svgaPath, boolean isLocalSvgaFile, GiftInfo giftInfo) {
        // The callback is replaced for every gift, so only the latest gift's finish drives the
        // queue.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.stopAnimation();
                if (paused) {
                    return;
                }
                playing = false;
                GiftInfo nextGift = pendingGifts.poll();
                if (nextGift != null) {
                    playGift(nextGift);
                }
            }

            @Override
            public void onPause() {}

            @Override
            public void onStep(int frame, double percentage) {}
        });
        // 优先本地存在的情况
        if (isLocalSvgaFile) {
            SVGAImageLoader.loadFile(svgaPath,
                    new ResultCallback2<SVGAVideoEntity>() {
                        @Override
                        public void onSuccess(SVGAVideoEntity movieEntity) {
                            bindSvgaContent(giftInfo, movieEntity);
                        }
                        @Override
                        public void onFailure(int code, String errMsg) {
                            // Load failures clear playing without advancing the queue.
                            playing = false;
                        }
                    });
        } else {
            SVGAImageLoader.loadUrl(svgaPath, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity movieEntity) {
                    bindSvgaContent(giftInfo, movieEntity);
                }

                @Override
                public void onFailure(int code, String message) {
                    playing = false;
                }
            });
        }
    }

    /**
     * Only config items whose key names an image in the SVGA movie are applied. Type "1" replaces
     * that image with centered text in the item's color, white when the color is empty, at twice
     * the item's text size: 12 becomes 24, and 0 or below gives 28. Type "2" replaces it with an
     * image given by the item's value, and other types are ignored. Any exception is printed and
     * the animation is not started.
     */
    private void bindSvgaContent(GiftInfo giftInfo, SVGAVideoEntity movieEntity) {
        try {
            Map<String, ByteString> images = movieEntity.getMovieItem().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            AnimationConfig config = giftInfo.getAnimationConfig();
            if (config != null && config.getData() != null && !config.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : config.getData()) {
                    if (item == null) continue;
                    if (images.containsKey(item.getKey())) {
                        if (TextUtils.equals("1", item.getType())) {
                            String textColr = item.getTextColr();
                            int textSize = item.getTextSize();
                            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                            int color = !TextUtils.isEmpty(textColr) ? ResourceUtils.parseColor(textColr)
                                    : ResourceUtils.getColor2(R.color.white);
                            paint.setColor(color);
                            paint.setTextSize(textSize > 0 ? textSize*2 : 14 *2);
                            StaticLayout layout = new StaticLayout(item.getValue(), paint, 0, Layout.Alignment.ALIGN_CENTER, 0f, 0f, false);
                            dynamicEntity.setDynamicText(layout, item.getKey());
                        } else if (TextUtils.equals("2", item.getType())) {
                            dynamicEntity.setDynamicImage(item.getValue(), item.getKey());
                        }
                    }
                }
            }
            SVGADrawable drawable = new SVGADrawable(movieEntity, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the video player's request for an image slot. The first config item whose key equals
     * the resource tag is loaded asynchronously, and its bitmap, or null when the load is cleared,
     * goes to the callback. With no config or no matching key, the callback gets null at once.
     */
    private void fetchImageResource(GiftInfo giftInfo, Resource resource, Function1<? super Bitmap, Unit> callback) {
        boolean isCache = false;
        try {
            AnimationConfig config = giftInfo.getAnimationConfig();
            if (config != null
                    && config.getData() != null
                    && !config.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : config.getData()) {
                    if (item == null) continue;
                    if (TextUtils.equals(item.getKey(), resource.getTag())) {
                        isCache = true;
                        ImageLoader.loadBitmapCallback(getContext(), item.getValue(), new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                callback.invoke(bitmap);
                            }

                            @Override
                            public void onCleared() {
                                callback.invoke(null);
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unmatched slot is answered with null immediately, so the player is not left waiting
        // for that slot.
        if (!isCache) {
            callback.invoke(null);
        }
    }

    /**
     * Uses the same lookup as fetchImageResource, but answers the matching item's value
     * synchronously as text.
     */
    private void fetchTextResource(GiftInfo giftInfo, Resource resource, Function1<? super String, Unit> callback) {
        boolean isCache = false;
        try {
            AnimationConfig config = giftInfo.getAnimationConfig();
            if (config != null
                    && config.getData() != null
                    && !config.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : config.getData()) {
                    if (item == null) continue;
                    if (TextUtils.equals(item.getKey(), resource.getTag())) {
                        isCache = true;
                        String name = item.getValue();
                        // 最多保留4个字符
                        if (name.length() > 4) {
                            // For example "Birthday" becomes "Birt…", while a value of exactly 4
                            // characters is passed unchanged.
                            name = name.substring(0, 4) + "…";
                        }
                        callback.invoke(name);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isCache) {
            callback.invoke(null);
        }
    }

    /**
     * Only marks state: a running animation is not stopped, and its finish callback will not start
     * the next gift. Clearing playing lets resume call playGift directly.
     */
    public void pause() {
        paused = true;
        playing = false;
    }

    /**
     * Starts one queued gift; the rest follow through its finish callback. With an empty queue
     * nothing plays.
     */
    public void resume() {
        paused = false;
        GiftInfo gift = pendingGifts.poll();
        if (gift != null) {
            playGift(gift);
        }
    }

    private void resetAndHide() {
        playing = false;
        hideView();
    }

    /**
     * Only the video player is stopped here; an SVGA animation keeps its state until release or
     * its own finish.
     */
    private void hideView() {
        setVisibility(GONE);
        if (animView != null) {
            animView.stopPlay();
        }
    }

    /**
     * Hides the view and stops video first, then strips drawable callbacks and removes the
     * children, and stops the SVGA animation last.
     */
    public void release() {
        hideView();
        recycleViews(this);
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
    }

    /**
     * Walks the view tree depth-first and detaches the background and ImageView drawable
     * callbacks, so the drawables no longer call back into these views. AdapterView is not
     * descended into because it does not support removeAllViews.
     */
    private void recycleViews(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            Drawable backgroundDrawable = view.getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.setCallback(null);
            }
        }
        if (view instanceof ViewGroup
                && !(view instanceof AdapterView)) {
            // Children are removed only after the loop, so the child count and indices stay stable
            // while recursing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }
}
