/*
 * Loads bitmaps into ImageViews off the UI thread, merging requests for the same url and dropping
 * results for views that have since asked for another url. display answers from the per-instance
 * memory cache, or else joins or creates a PendingLoad in the static cache map and submits it to a
 * five-thread pool that every instance shares. LoadRunnable calls load, which tries memory, then
 * the disk-cache file, then ImageUtil.getBitmap, then a download into that file. It then posts one
 * DisplayRunnable per merged request to the UI thread, and each one compares its url with the
 * view's latest entry in viewUrls before it touches the view.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solrarix.client.lib.ImageUtil;
import com.solrarix.client.lib.LogUtil;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载类
 *
 */
public class ImageLoader {

    /**
     *  加载请求
     *
     */
    private class ImageRequest {
        /**
         * Used by LoadRunnable to reach the UI thread when it is an Activity.
         */
        public Context context;//context for other thread run on ui thread
        public String url;
        public ImageView view;
        public Listener listener;// 用该变量监听回调，不能在网络线程中操作View

        // 最好所有view操作都放在listener中执行，这样更清晰，不会出线程上view的操作错误
        public ImageRequest(Context context, String url, ImageView view,
                           Listener listener) {
            this.context = context;
            this.url = url;
            this.view = view;
            this.listener = listener;
        }
    }

    /**
     *  异步加载图片实现
     *
     */
    private class PendingLoad {
        public String url;
        public List<ImageRequest> requests;

        /**
         * The request list stays null until the first add, so contains and isDuplicate treat null
         * as empty.
         */
        public PendingLoad(String url) {
            super();
            this.url = url;
        }

        public void add(ImageRequest request) {
            if (requests == null) {
                requests = new ArrayList<ImageRequest>();
            }
            // Two requests match when the url strings are equal and the view is the same object;
            // the listener is not compared.
            if (!isDuplicate(request)) {
                requests.add(request);
            }
        }

        // 是否已经存在相同请求
        public boolean contains(String url, ImageView view) {
            if (requests == null) {
                return false;
            }
            for (ImageRequest req : requests) {
                if (req.url.equals(url) && req.view == view) {
                    return true;
                }
            }
            return false;
        }

        // 是否存在重复的请求
        public boolean isDuplicate(ImageRequest request) {
            if (requests == null) {
                return false;
            }
            for (ImageRequest req : requests) {
                if (req.url.equals(request.url) && req.view == request.view) {
                    return true;
                }
            }
            return false;
        }
    }

    class DisplayRunnable implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public DisplayRunnable(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // Drops stale results: if a view asked for url A and then url B, A's load ends here
            // when it finishes because viewUrls holds B for that view.
            if (!request.url.equals(viewUrls.get(request.view))) {
                return;
            }
            if (bitmap != null) {
                if (useImageView) {
                    request.view.setImageBitmap(bitmap);
                } else {
                    request.view.setBackgroundDrawable(new BitmapDrawable(
                            bitmap));
                }
                if (request.listener != null) {
                    request.listener.onLoaded(request.url, request.view,
                            bitmap);
                }
            } else {
                // A null bitmap means every source in load failed, so the error drawable is shown
                // instead.
                if (useImageView) {
                    request.view.setImageResource(errorResId);
                } else {
                    request.view.setBackgroundResource(errorResId);
                }
                if (request.listener != null) {
                    request.listener.onLoadFailed(ImageLoader.this,
                            request.url, request.view);
                }
            }
        }
    }

    // ImageLoader 加载过程中的回调
    public interface Listener {
        /**
         * 加载成功的回调
         *
         * @param url
         * @param view
         * @param bitmap
         */
        public void onLoaded(String url, ImageView view, Bitmap bitmap);

        /**
         * 加载失败的回调，在UI线程中执行
         *
         * @param url
         * @param view
         */
        public void onLoadFailed(ImageLoader loader, String url,
                                 ImageView view);
    }

    class LoadRunnable implements Runnable {
        PendingLoad pending;

        LoadRunnable(PendingLoad pending) {
            this.pending = pending;
        }

        @Override
        public void run() {
            Bitmap bitmap = load(pending.url);
            // Stores the result, even when it is null, before any view is updated, so a later
            // display call for this url can read it from memory.
            memoryCache.put(pending.url, bitmap);
            for (ImageRequest req : pending.requests) {
                DisplayRunnable displayRun = new DisplayRunnable(bitmap,
                        req);
                // Posts through the request's context when it is an Activity; otherwise the view's
                // context is cast to Activity.
                if (req.context instanceof Activity) {
                    ((Activity) req.context).runOnUiThread(displayRun);
                } else {
                    ((Activity) req.view.getContext())
                            .runOnUiThread(displayRun);
                }
            }
            // Removing the url from the pending map lets a later display call that misses the
            // memory cache start a fresh load.
            pending.requests.clear();
            cache.remove(pending.url);
        }
    }

    /**
     * Scales the size so that its area matches a square of the 120 dp length, then clamps the long
     * side to the 220 dp length and raises the short side to the 40 dp length. For example, if the
     * three dpToPx calls give 120, 220 and 40, then 400x100 scales by sqrt(14400 / 40000) = 0.6 to
     * 240x60; the width is over 220 and the height over 40, so the ratio 220 / 240 gives 220x55.
     */
    public static ImageSize computeSize(Context context, int width, int height) {
        // The product is computed in int and only then widened to float.
        float count = width * height;
        float maxArea = DisplayUtil.dpToPx(120, context);
        maxArea = maxArea * maxArea;
        float ratio = (float) Math.sqrt(maxArea / count);
        if (ratio <= 0) {
            ratio = 1;
        }
        width = (int) (width * ratio);
        height = (int) (height * ratio);

        float limitLongSide, minShortSide;
        limitLongSide = DisplayUtil.dpToPx(220, context);
        minShortSide = DisplayUtil.dpToPx(40, context);
        // A square result matches neither branch, so it keeps the area-scaled size without
        // clamping.
        if (width < height) {
            if (width > minShortSide && height > limitLongSide) {
                ratio = limitLongSide / height;
                width = (int) (width * ratio);
                if (width < minShortSide) {
                    width = (int) minShortSide;
                }
                height = (int) limitLongSide;
            } else if (width < minShortSide && height < limitLongSide) {
                ratio = minShortSide / width;
                height = (int) (height * ratio);
                if (height > limitLongSide) {
                    height = (int) limitLongSide;
                }
                width = (int) minShortSide;
            } else if (width < minShortSide && height > limitLongSide) {
                width = (int) minShortSide;
                height = (int) limitLongSide;
            }
        } else if (width > height) {
            if (width < limitLongSide && height < minShortSide) {
                ratio = minShortSide / height;
                width = (int) (width * ratio);
                if (width > limitLongSide) {
                    width = (int) limitLongSide;
                }
                height = (int) minShortSide;
            } else if (width > limitLongSide && height > minShortSide) {
                ratio = limitLongSide / width;
                height = (int) (height * ratio);
                if (height < minShortSide) {
                    height = (int) minShortSide;
                }
                width = (int) limitLongSide;
            } else if (width > limitLongSide && height < minShortSide) {
                width = (int) limitLongSide;
                height = (int) minShortSide;
            }
        }
        return new ImageSize(width, height);

    }

    /**
     * 从文件decode图片
     *
     * @param file
     * @return
     */
    public static Bitmap decodeFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // BitmapFactory returns null for data it cannot decode; a missing file also ends in
            // null.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private MemoryCache memoryCache;
    private DiskCache diskCache;

    /**
     * Created once under the class lock and shared by all instances, like the cache and viewUrls
     * maps.
     */
    private static ExecutorService executor;
    private boolean useImageView;
    private int placeholderResId, errorResId;
    private static Map<String, PendingLoad> cache = Collections
            .synchronizedMap(new WeakHashMap<String, PendingLoad>());
    /**
     * The url most recently requested for each view.
     */
    private static Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    private Context context;
    private Listener listener;

    public ImageLoader(Context context, boolean useImageView, int placeId,
                       Listener listener) {
        super();
        // The field is still zero here, so the error drawable is always this fixed resource.
        if(this.errorResId == 0) this.errorResId = R.drawable.v5_img_src_error;

        this.memoryCache = new MemoryCache();
        this.diskCache = new DiskCache(context, CacheDirHelper.getCacheDir(context));

        synchronized (ImageLoader.class) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(5);
            }
        }

        this.useImageView = useImageView;
        placeholderResId = placeId;

        this.context = context;
        this.listener = listener;

    }

    public ImageLoader(Context context, boolean useImageView, int placeId) {
        this(context, useImageView, placeId, null);
    }

    /**
     * 显示图片，此类将先查找cache，若无cache，则显示这是placeholder图片，后自动下载图片显示
     *
     * @param url
     * @param view
     */
    public void display(String url, ImageView view) {
        if (view == null) {
            return;
        }
        // Recorded before any lookup, even for an empty url, so that any load still pending for
        // this view's previous url is dropped by DisplayRunnable.
        viewUrls.put(view, url);
        if (url != null && !url.isEmpty()) {
            // 内存中获取
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                if (useImageView) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                if (listener != null) {
                    listener.onLoaded(url, view, bitmap);
                }
            } else {
                // load from asset or disk
                PendingLoad pendingLoad = cache.get(url);
                // Another load for this url is in flight, so the view joins it; no placeholder is
                // set in this branch.
                if (pendingLoad != null) {
                    // found load request
                    if (pendingLoad.contains(url, view)) {
                        // The same view already waits on this url, so no second request is queued.
                        return;
                    }
                    pendingLoad.add(new ImageRequest(context, url, view,
                            listener));
                } else {
                    pendingLoad = new PendingLoad(url);
                    pendingLoad.add(new ImageRequest(context, url, view,
                            listener));
                    // Registered before submitting so that display calls made while the load runs
                    // join it instead of starting another.
                    cache.put(url, pendingLoad);

                    submit(pendingLoad);
                    if (useImageView) {
                        view.setImageResource(placeholderResId);
                    } else {
                        view.setBackgroundResource(placeholderResId);
                    }
                }
            }
        } else {
            if (useImageView) {
                view.setImageResource(placeholderResId);
            } else {
                view.setBackgroundResource(placeholderResId);
            }
        }
    }

    /**
     * 按顺序加载图片
     *
     * @param pending
     */
    private void submit(PendingLoad pending) {
        executor.submit(new LoadRunnable(pending));
    }

    /**
     * 加载图片，优先从Cache中获取，没有cache则从disk cache中获取，没有disk cache则从网络下载
     *
     * @param url
     * @return
     */
    public Bitmap load(String url) {
        // Checked again because another load may have filled the cache after display missed it.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            File file = diskCache.getFile(url);
            // If no file exists yet, decodeFile returns null and the next source is tried.
            bitmap = decodeFile(file);
            if (bitmap != null) {
                return bitmap;
            }
            // Tries ImageUtil.getBitmap with the arguments 320 and 400.
            bitmap = ImageUtil.getBitmap(url, 320.0F, 400.0F);
            if (bitmap != null) {
                return bitmap;
            }

            LogUtil.v("ImageLoader", "ImageLoader-->download:" + url);
            // 最后直接下载图片并存入文件缓存
            NetUtils.downloadFile(url, file);
            DisplayUtil.scanFile(file.getAbsolutePath());
            return decodeFile(file);
        } catch (Exception e) {
        }
        return null;
    }

}
