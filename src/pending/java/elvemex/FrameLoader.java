/*
 * Plays an animated image by decoding one frame at a time through Glide. Each FrameTarget, once
 * its bitmap is ready, posts MSG_DELAY to the frame handler at its scheduled time. The handler
 * calls onTargetReady, which makes that target current, notifies listeners, posts a clear of the
 * previous target and starts the next load. subscribe starts the loop on the first listener and
 * unsubscribe stops it after the last one. clear releases every target, the first frame and the
 * source.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片帧加载器，每次加载其中的一帧
 */
class FrameLoader {
    /**
     * Shown until the first loaded frame replaces it; it is then returned to the bitmap pool and
     * becomes null.
     */
    private Bitmap firstFrame;  //第一帧的bitmap
    private final BitmapPool bitmapPool;
    private final List<FrameReadyListener> listeners = new ArrayList<>();
    private final Handler frameHandler; //处理帧循环，是一个Handler
    final RequestManager requestManager; //用于构建请求和清除帧

    private final ImageSource imageSource;
    private Transformation<Bitmap> frameTransformation;
    private RequestBuilder<Bitmap> requestBuilder;
    /**
     * Byte size of the first frame, added to the source size by getSizeInBytes.
     */
    private int byteSize;
    private int width;
    private int height;

    //控制循坏加载状态
    private boolean isRunning;
    /**
     * True while one frame request is in flight; loadNextFrame starts no other until onTargetReady
     * resets it.
     */
    private boolean isLoading;
    /**
     * When true, the next loadNextFrame rewinds the source. While stopped, a target that arrives
     * in this state is cleared rather than parked.
     */
    private boolean needsFirstFrame;//是否需要加载首帧
    /**
     * Set by clear and reset by start; subscribe refuses listeners while it is set.
     */
    private boolean isCleared;

    //要处理的帧
    private FrameTarget pendingTarget;
    /**
     * The request now in flight. currentTarget holds the frame on screen, and pendingTarget holds
     * a frame that finished while the loop was stopped.
     */
    private FrameTarget nextTarget;
    private FrameTarget currentTarget;


    /**
     * Invoked at the start of every onTargetReady, before any state changes, including for targets
     * that are then cleared or parked.
     */
    private FrameClearListener frameListener;

    interface FrameClearListener {

        void onFrameClear();
    }

    /**
     * 帧图片监听
     */
    public interface FrameReadyListener {
        /**
         * 加载帧图片Bitmap完成后的回调
         */
        void onFrameReady();
    }

    FrameLoader(Glide glide, ImageSource imageSource, int width, int height,
                Transformation<Bitmap> transformation, Bitmap firstFrame) {

        // Passes a null handler so the main-looper handler is built, and sizes every request to
        // the given width and height.
        this(
                glide.getBitmapPool(),
                Glide.with(glide.getContext()),
                imageSource,
                null,  //handler为空时使用主线程Handler
                buildRequest(Glide.with(glide.getContext()), width, height),
                transformation,
                firstFrame //第一帧
        );
    }

    /**
     * 构造函数，从给定参数中初始化
     */
    FrameLoader(BitmapPool bitmapPool, RequestManager requestManager, ImageSource imageSource, Handler handler,
                RequestBuilder<Bitmap> requestBuilder, Transformation<Bitmap> transformation, Bitmap firstFrame) {

        this.requestManager = requestManager;
        // FrameHandlerCallback is attached only here. A handler passed in must handle MSG_DELAY
        // and MSG_CLEAR itself, or onTargetReady is never reached.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        }

        this.bitmapPool = bitmapPool;
        this.frameHandler = handler;
        this.requestBuilder = requestBuilder;
        this.imageSource = imageSource;

        setFrame(transformation, firstFrame);
    }

    /**
     * 设置第一帧，会修改requestBuilder的属性
     */
    void setFrame(Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this.frameTransformation = Preconditions.checkNotNull(transformation);
        this.firstFrame = Preconditions.checkNotNull(firstFrame);

        // Every later frame request carries the transformation. The width, height and byte size
        // are taken from the first frame.
        this.requestBuilder = requestBuilder.apply(new ImageOptions().transform(transformation));
        byteSize = BitmapUtils.getBitmapByteSize(firstFrame);
        this.width = firstFrame.getWidth();
        this.height = firstFrame.getHeight();
    }

    /**
     * Return the first frame of this resource.
     */
    Bitmap getFirstFrame() {
        return firstFrame;
    }

    /**
     * 订阅帧图片监听，当监听器list为空时，开启加载
     */
    void subscribe(FrameReadyListener listener) {
        // Rejects subscribing after clear, and rejects adding a listener that is already present.
        if (isCleared) {
            throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
        }
        if (listeners.contains(listener)) {
            throw new IllegalStateException("Cannot subscribe twice in a row");
        }
        //当监听器list为空时，开启加载
        boolean start = listeners.isEmpty();
        listeners.add(listener);
        if (start) {
            start();
        }
    }

    /**
     * 同上，当所有监听器都退订后，停止加载。
     */
    void unsubscribe(FrameReadyListener listener) {
        // stop only lowers isRunning, so a load in flight still completes and is parked as
        // pendingTarget.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stop();
        }
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getSizeInBytes() {
        // Counts the encoded source plus one decoded frame.
        return imageSource.getByteSize() + byteSize;
    }

    int getCurrentFrameIndex() {
        // Returns -1 until a loaded frame has been shown, or after clear.
        return currentTarget != null ? currentTarget.index : -1;
    }

    ByteBuffer getBuffer() {
        return imageSource.getData().asReadOnlyBuffer();
    }

    int getFrameCount() {
        return imageSource.getFrameCount();
    }

    //循环次数
    int getLoopCount() {
        return imageSource.getLoopCount();
    }

    /**
     * Does nothing if already running, so repeated subscriptions never start a second loop.
     */
    private void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        isCleared = false;

        loadNextFrame(); //加载下一帧
    }

    private void stop() {
        isRunning = false;
    }

    /**
     * Listeners are dropped first, so nothing is notified while targets are released. isCleared is
     * set last, so a late onTargetReady only posts a clear.
     */
    void clear() {
        listeners.clear();
        recycleFirstFrame();
        stop();
        //清除当前目标
        if (currentTarget != null) {
            requestManager.clear(currentTarget);
            currentTarget = null;
        }
        if (nextTarget != null) {
            requestManager.clear(nextTarget);
            nextTarget = null;
        }
        if (pendingTarget != null) {
            requestManager.clear(pendingTarget);
            pendingTarget = null;
        }
        //清除其他属性
        imageSource.clear();
        isCleared = true;
    }

    /**
     * 获取当前帧，若当前帧为空，则获取第一帧
     */
    Bitmap getCurrentFrame() {
        // Returns null after clear, because both the current target and the first frame have been
        // released.
        return currentTarget != null ? currentTarget.getResource() : firstFrame;
    }

    // 每次只加载一帧图片，加载完成后在onTargetReady中再次调用loadNextFrame()
    private void loadNextFrame() {
        // Keeps at most one frame request in flight; a stopped loop schedules nothing.
        if (!isRunning || isLoading) {
            return;
        }

        if (needsFirstFrame) {//加载首帧
            Preconditions.checkArgument(pendingTarget == null, "Pending target must be null when starting from the first frame");
            imageSource.resetFrameIndex();//重置当前帧索引值
            needsFirstFrame = false;
        }

        // 停止期间暂存的target，直接交给onTargetReady处理
        if (pendingTarget != null) {
            FrameTarget temp = pendingTarget;
            pendingTarget = null;
            onTargetReady(temp);
            return;
        }

        isLoading = true;
        //获取下一次显示的时间
        int delay = imageSource.getNextDelay();
        long targetTime = SystemClock.uptimeMillis() + delay;
        //前往下一帧.
        imageSource.advance();
        //创建下一个FrameTarget
        nextTarget = new FrameTarget(frameHandler, imageSource.getCurrentFrameIndex(), targetTime);
        //加载下一帧，完成后在targetTime通过MSG_DELAY消息回调onTargetReady()
        requestBuilder.apply(ImageOptions.signatureOf(createCacheKey()))
                .load(imageSource).into(nextTarget);
    }

    /**
     * 释放第一帧
     */
    private void recycleFirstFrame() {
        // After this, getFirstFrame returns null, and clearing again does nothing.
        if (firstFrame != null) {
            bitmapPool.put(firstFrame);
            firstFrame = null;
        }
    }

    //加载完成一帧， 将bitmap设置为当前帧
    void onTargetReady(FrameTarget target) {
        if (frameListener != null) {
            frameListener.onFrameClear();
        }
        //当前帧加载完成.
        isLoading = false;
        // After clear the target is only released, through a message so the release runs later on
        // the handler.
        if (isCleared) { //已清除时直接清除该target
            frameHandler.obtainMessage(FrameHandlerCallback.MSG_CLEAR, target).sendToTarget();
            return;
        }

        if (!isRunning) { //已停止加载
            if (needsFirstFrame) {
                frameHandler.obtainMessage(FrameHandlerCallback.MSG_CLEAR, target).sendToTarget();
            } else { //暂存target，重新开始时使用
                pendingTarget = target;
            }
            return;
        }
        //运行中，才允许继续加载.
        if (target.getResource() != null) { //当前加载帧的内容不为空.
            recycleFirstFrame();

            //当前帧设置为已加载完的target
            FrameTarget previous = currentTarget;
            currentTarget = target;
            //通知监听器显示图片.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                FrameReadyListener cb = listeners.get(i);
                cb.onFrameReady();
            }

            // Posting defers the release until after the current message, after listeners have
            // switched to the new frame.
            if (previous != null) { //清除之前的target
                frameHandler.obtainMessage(FrameHandlerCallback.MSG_CLEAR, previous).sendToTarget();
            }
        }
        //再次加载下一帧
        loadNextFrame();
    }

    /**
     * Requests bitmaps with the frame disk-cache strategy and the animation pool, forced to the
     * given size.
     */
    private static RequestBuilder<Bitmap> buildRequest(RequestManager requestManager, int width, int height) {
        return requestManager.asBitmap()
                .apply(
                        ((ImageOptions)
                                ImageOptions.diskCacheStrategyOf(CacheStrategy.FRAMES)
                                        .useAnimationPool(true)
                                        .onlyRetrieveFromCache(false)
                        ).override(width, height) //强制宽高
                );
    }

    /**
     * 获取随机数对象作为cache key
     */
    private static Key createCacheKey() {
        // A fresh random value per call, so no two frame requests share a signature.
        return new ObjectKey(Math.random());
    }

    /**
     * 单帧加载目标，加载完成后在targetTime发送MSG_DELAY消息
     */
    static class FrameTarget extends ImageCallback<Bitmap> {
        private final Handler handler;
        final int index;//帧索引
        private final long targetTime;//下一帧显示时间
        private Bitmap frame;  //此处frame表示下一帧显示的图像

        FrameTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        Bitmap getResource() {
            return frame;
        }

        //requestBuilder加载帧图像时的回调接口
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Holds the bitmap and posts itself for targetTime, so onTargetReady runs no earlier
            // than the frame's scheduled time.
            frame = resource;
            //待加载的消息， 延迟到targetTime继续.
            Message msg = handler.obtainMessage(FrameHandlerCallback.MSG_DELAY, this);
            handler.sendMessageAtTime(msg, targetTime);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Posts no message on failure, so this target is never passed to onTargetReady.
            frame = null;
        }
    }

    // 处理FrameTarget发出的消息
    private class FrameHandlerCallback implements Handler.Callback {
        static final int MSG_DELAY = 1;//延迟消息
        static final int MSG_CLEAR = 2;//清除消息

        FrameHandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DELAY) {
                FrameTarget target = (FrameTarget) msg.obj;
                onTargetReady(target);
                return true;
            } else if (msg.what == MSG_CLEAR) {
                FrameTarget target = (FrameTarget) msg.obj;
                requestManager.clear(target);
            }

            return false;
        }
    }
}
