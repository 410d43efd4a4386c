/*
 * Static entry points that load pictures into Android ImageViews, Glide targets and callbacks
 * through the generated GlideApp API. Each loader first passes its context through isContextAlive
 * and returns silently when the owning Activity is finishing or destroyed. It then builds a
 * request from the URL, where getDecodeFormat picks the pixel format and getDiskCacheStrategy the
 * disk cache policy, both from the URL's ending. Shape, placeholder, listener and cache choices
 * are added before into() starts the request. The class keeps no state, and the short overloads at
 * the end only forward to the fuller loaders above them.
 */
package com.sollavo.business.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy;
import com.bumptech.glide.integration.webp.decoder.WebpFrameLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

import java.io.File;

import elvemex.CornerCropTransformation;
import elvemex.ResourceUtils2;

/**
 * 通用图片加载工具类
 */
public class ImageLoader {
    /**
     * GIF图片使用单独的磁盘缓存策略
     */
    private static DiskCacheStrategy getDiskCacheStrategy(String url) {
        // AUTOMATIC is the result for a null URL and for every URL that does not end in the exact
        // lowercase suffix ".gif".
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        // The test is case-sensitive and looks at the whole string, so "a.gif" gets DATA while
        // "a.GIF" or "a.gif?v=2" stays AUTOMATIC. DATA keeps the undecoded source bytes on disk
        // rather than a decoded result.
        if (url != null && url.endsWith(".gif")) {
            diskCacheStrategy = DiskCacheStrategy.DATA;
        }
        return diskCacheStrategy;
    }

    /**
     * GIF和WebP使用ARGB_8888解码，其余使用RGB_565
     */
    public static com.bumptech.glide.load.DecodeFormat getDecodeFormat(String url) {
        // This is the same case-sensitive suffix test as getDiskCacheStrategy, so "a.webp" and
        // "a.gif" request ARGB_8888, which keeps alpha at 32 bits per pixel. "a.png", "a.WEBP" and
        // null fall through to RGB_565, which has 16 bits per pixel and no alpha. Both values are
        // PREFER_ hints that Glide may override.
        if (url != null && (url.endsWith(".gif") || url.endsWith(".webp"))) {
            return com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
        }
        return com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
    }
    /**
     * 加载本地图片文件到ImageView
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片文件路径
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Disk caching stays on and no placeholder is given. A path that is empty, or that is not
        // an existing regular file, therefore starts no request and leaves the view unchanged.
        loadImageWithOptions(context, imageView, url, false, 0, null, true);
    }

    /**
     * 加载本地图片文件到ImageView，文件不存在时只显示占位图
     *
     * @param context          上下文
     * @param imageView        目标ImageView
     * @param url              图片文件路径
     * @param isCenterCrop     是否CenterCrop
     * @param placeholderResId 占位图资源ID
     * @param placeholder      占位图
     * @param useDiskCache     是否使用磁盘缓存
     */
    public static void loadImageWithOptions(Context context, ImageView imageView, String url, boolean isCenterCrop,
                                           int placeholderResId, Drawable placeholder, boolean useDiskCache) {
        // Returns before touching Glide when the context belongs to a finishing or destroyed
        // Activity. The same guard opens every loader below.
        if (!isContextAlive(context)) return;
        // loaded records whether a real file request was started. It decides whether the
        // placeholder is then loaded on its own.
        boolean loaded = false;
        if (!TextUtils.isEmpty(url)) {
            // url is used as a filesystem path here, not as a network address. A directory or a
            // missing path leaves loaded false.
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                GlideRequest<Drawable> request = GlideApp.with(context)
                        .load(Uri.fromFile(file))
                        .format(getDecodeFormat(url));
                if (isCenterCrop) {
                    // The return values of these option calls are dropped, so each call depends on
                    // the request builder applying the option to itself.
                    request.centerCrop();
                }
                if (!useDiskCache) {
                    // With useDiskCache true, the request keeps Glide's default disk strategy
                    // rather than getDiskCacheStrategy's GIF rule.
                    request.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
                // A Drawable placeholder wins over a resource ID. An ID of 0 or less counts as no
                // placeholder.
                if (placeholder != null) {
                    request.placeholder(placeholder);
                } else if (placeholderResId > 0) {
                    request.placeholder(placeholderResId);
                }
                request.into(imageView);
                loaded = true;
            }
        }
        // When no file was loaded, the placeholder itself becomes the loaded image, so the view is
        // still replaced. If neither a positive ID nor a Drawable was given, nothing is loaded and
        // the view keeps what it showed.
        if (!loaded && (placeholderResId > 0 || placeholder != null)) {
            // The outer condition guarantees that one of the two branches below assigns request,
            // so it is not null when centerCrop or into runs.
            GlideRequest<Drawable> request = null;
            if (placeholder != null) {
                request = GlideApp.with(context).load(placeholder);
            } else if (placeholderResId > 0) {
                request = GlideApp.with(context).load(placeholderResId);
            }
            if (isCenterCrop) {
                request.centerCrop();
            }
            request.into(imageView);
        }
    }

    /**
     * 加载图片，不播放动画
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片URL
     */
    public static void loadImageDontAnimate(Context context, ImageView imageView, String url) {
        if (!isContextAlive(context)) return;
        // dontAnimate turns off Glide's display transition, so the result appears at once without
        // a fade.
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * 加载本地资源图片
     *
     * @param context    上下文
     * @param imageView  目标ImageView
     * @param resourceId 本地资源ID
     */
    public static void loadResourceImage(Context context, ImageView imageView, int resourceId) {
        if (!isContextAlive(context)) return;
        // No format or disk strategy is set, so Glide's defaults apply to the resource.
        GlideApp.with(context)
                .load(resourceId)
                .into(imageView);
    }

    /**
     * 加载图片并设置监听器
     *
     * @param context     上下文
     * @param imageView   目标ImageView
     * @param url         图片URL
     * @param placeholder 占位图资源ID
     * @param asDrawable  是否按Drawable加载，否则按Bitmap加载
     * @param listener    加载监听器
     */
    public static void loadGifWithListener(Context context, ImageView imageView, String url, int placeholder,
                                          boolean asDrawable, final RequestListener listener) {
        if (!isContextAlive(context)) return;
        // The listener is raw-typed, so it receives Drawable callbacks in the first branch and
        // Bitmap callbacks in the second, with no compile-time check.
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        if (asDrawable) {
            GlideApp.with(context)
                    .load(url)
                    .format(getDecodeFormat(url))
                    .placeholder(placeholder)
                    .diskCacheStrategy(diskCacheStrategy)
                    .listener(listener)
                    .into(imageView);
        } else {
            // asBitmap decodes a single still frame even from a GIF URL, so the view shows no
            // animation in this branch.
            GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .format(getDecodeFormat(url))
                    .placeholder(placeholder)
                    .diskCacheStrategy(diskCacheStrategy)
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * 加载GIF图并设置监听器，GIF只播放一次
     */
    public static void loadGifWithListener(Context context, ImageView imageView, final String url, final RequestListener<GifDrawable> listener) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        GlideApp.with(context)
                .asGif()
                .load(url)
                .format(getDecodeFormat(url))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The caller's listener is optional; without one, failures only go through
                        // Glide's own handling.
                        if (listener != null) {
                            listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        // Returning false leaves the failure to Glide's normal handling instead of
                        // marking it as handled.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The loop count is set to 1 before the caller's listener runs, so the
                        // listener already sees a drawable that plays once. A null resource
                        // forwards nothing.
                        if (resource != null) {
                            resource.setLoopCount(1);
                            if (listener != null) {
                                listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                            }
                        }
                        // Returning false lets Glide still place the GIF into imageView. Returning
                        // true would leave displaying it to the listener.
                        return false;
                    }
                })
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * 加载资源GIF图
     *
     * @param context    上下文
     * @param imageView  目标ImageView
     * @param resourceId 本地资源ID
     */
    public static void loadResourceWithAnimation(Context context, ImageView imageView, int resourceId) {
        if (!isContextAlive(context)) return;
        // asGif requires the resource to decode as a GIF, and DATA caches its raw bytes.
        GlideApp.with(context)
                .asGif()
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * 加载图片，并设置占位图和加载失败图
     *
     * @param context    上下文
     * @param imageView  目标ImageView
     * @param url        图片URL
     * @param errorResId 占位图及加载失败图资源ID
     */
    public static void loadImageWithError(Context context, ImageView imageView, String url, int errorResId) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // errorResId is shown while the image loads and again if the load fails.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .placeholder(errorResId)
                .error(errorResId)
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * 以Bitmap形式加载图片到Target
     *
     * @param context 上下文
     * @param url     图片URL
     * @param target  目标Target
     */
    public static void loadBitmapIntoTarget(Context context, String url, Target target) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // The Target receives a Bitmap, and asBitmap turns an animated file into one still frame.
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .format(getDecodeFormat(url))
                .diskCacheStrategy(diskCacheStrategy)
                .into(target);
    }


    /**
     * 加载图片，不播放动画
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片URL
     */
    public static void loadImageNoAnimation(Context context, ImageView imageView, String url) {
        // This builds the same request as loadImageDontAnimate. load(Context, ImageView, String)
        // and its aliases route here.
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * 加载图片并设置监听器
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片URL
     * @param listener  加载监听器
     */
    public static void loadImageWithListener(Context context, ImageView imageView, String url, RequestListener listener) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // The raw listener gets Drawable callbacks. Whether Glide still displays the result
        // depends on the boolean that the caller's listener returns.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .diskCacheStrategy(diskCacheStrategy)
                .listener(listener)
                .into(imageView);
    }


    /**
     * 加载图片，可提供占位图
     *
     * @param context    上下文
     * @param imageView  目标ImageView
     * @param url        图片URL
     * @param placeholderId 占位图资源ID
     * @param listener   加载监听器
     */
    public static void loadImageWithPlaceholderListener(Context context, ImageView imageView, String url, int placeholderId, RequestListener listener) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .placeholder(placeholderId)
                .diskCacheStrategy(diskCacheStrategy)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片，先裁剪再做圆角变换
     *
     * @param context      上下文
     * @param imageView    目标ImageView
     * @param url          图片URL
     * @param cornerRadius 圆角参数
     */
    public static void loadImageWithTransform(Context context, ImageView imageView, String url, int cornerRadius) {
        // Passes 0 as placeholderResId, so no placeholder is meant.
        loadImageWithPlaceholderTransform(context, imageView, url, cornerRadius, 0);
    }

    /**
     * 加载图片，先裁剪再做圆角变换
     *
     * @param context          上下文
     * @param imageView        目标ImageView
     * @param url              图片URL
     * @param cornerRadius     圆角参数
     * @param placeholderResId 占位图资源ID
     */
    public static void loadImageWithPlaceholderTransform(Context context, ImageView imageView, String url, int cornerRadius, int placeholderResId) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // CenterCrop runs first to fill the view's bounds, and RoundedCorners then rounds the
        // cropped result. In the reverse order a later crop could cut the rounded corners away.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .placeholder(placeholderResId)
                .transform(
                        new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)
                        })
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * Shows a drawable with rounded corners; centerCrop crops it to the view first.
     */
    public static void showImage(Context context, ImageView imageView, Drawable drawable, int cornerRadius, boolean centerCrop) {
        if (!isContextAlive(context)) return;
        // With centerCrop false, RoundedCorners works on the drawable at its decoded shape instead
        // of a crop fitted to the view.
        Transformation[] transformations = centerCrop
                ? new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)}
                : new Transformation[]{new RoundedCorners(cornerRadius)};
        GlideApp.with(context)
                .load(drawable)
                .transform(transformations)
                .into(imageView);
    }

    /**
     * 加载图片到ImageView，并进行圆形处理
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片URL
     */
    public static void loadImageCenterCrop(Context context, ImageView imageView, String url) {
        // With skipCache false, the normal memory cache and the suffix-based disk strategy apply.
        loadImageCenterCrop(context, imageView, url, false);
    }

    /**
     * 加载图片到ImageView，并进行圆形处理
     *
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param url       图片URL
     * @param skipCache 是否跳过内存缓存和磁盘缓存
     */
    public static void loadImageCenterCrop(Context context, ImageView imageView, String url, boolean skipCache) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // CircleCrop cuts the picture to a circle taken from its centre.
        GlideRequest<Drawable> request = GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .transform(new CircleCrop());
        // skipCache bypasses both the memory cache and the disk cache, so each call fetches again.
        // getDiskCacheStrategy's GIF rule applies only in the else branch.
        if (skipCache) {
            request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            request.diskCacheStrategy(diskCacheStrategy);
        }
        request.into(imageView);
    }

    /**
     * 加载带圆角的图片
     *
     * @param context    上下文
     * @param imageView  要加载图片的ImageView
     * @param url        图片URL
     * @param cornerRadius 圆角半径
     * @param borderColor  边框颜色
     */
    public static void loadImageRounded(Context context, ImageView imageView, String url, float cornerRadius, int borderColor) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // elvemex.CircleCrop receives cornerRadius and borderColor as given. No placeholder or
        // error image is set here.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .transform(new elvemex.CircleCrop(cornerRadius, borderColor))
                .diskCacheStrategy(diskCacheStrategy) // 使用缓存
                .into(imageView);
    }

    /**
     * 加载带圆角的图片
     *
     * @param context      上下文
     * @param imageView    要加载图片的ImageView
     * @param url          图片URL
     * @param placeHolder  占位图及加载失败图id
     * @param cornerRadius 圆角半径
     * @param borderColor  边框颜色
     */
    public static void loadImageWithRadius(Context context, ImageView imageView, String url, int placeHolder,float cornerRadius, int borderColor) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // placeHolder serves as both the placeholder and the error image.
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .format(getDecodeFormat(url))
                .transform(new elvemex.CircleCrop(cornerRadius, borderColor))
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /**
     * 加载圆角图
     */
    public static void loadImageWithRounding(Context context, ImageView imageView, String url,
                                             int radius, boolean skipDiskCache) {
        // Forwards with placeholderResId 0, which the callee treats as no placeholder.
        loadImageRoundedWithBorder(context, imageView, url, radius, 0, skipDiskCache);
    }

    /**
     * 加载圆角图
     *
     * @param context   上下文
     * @param imageView 要加载图片的ImageView
     * @param url       图片URL
     * @param radius    圆角半径
     */
    public static void loadRoundedImage(Context context, ImageView imageView, String url, int radius) {
        // Forwards with no placeholder and disk caching kept.
        loadImageRoundedWithBorder(context, imageView, url, radius, 0, false);
    }

    /**
     * 加载圆角图，可提供占位图
     *
     * @param context          上下文
     * @param imageView        要加载图片的ImageView
     * @param url              图片URL
     * @param radius           圆角半径
     * @param placeholderResId 占位图资源ID，大于0时生效
     * @param skipDiskCache    是否跳过磁盘缓存
     */
    public static void loadImageRoundedWithBorder(Context context, ImageView imageView, String url,
                                                  int radius, int placeholderResId, boolean skipDiskCache) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // The disk strategy from getDiskCacheStrategy is set here and may be replaced by NONE
        // below, because the last call wins.
        GlideRequest<Drawable> request = GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .transform(new CornerCropTransformation(radius))
                .diskCacheStrategy(diskCacheStrategy);
        // Only positive IDs are applied, so 0 leaves the request without a placeholder.
        if (placeholderResId > 0) {
            request.placeholder(placeholderResId);
        }

        if (skipDiskCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(imageView);
    }

    /**
     * 加载带圆形效果的图片
     *
     * @param context      上下文
     * @param imageView    要加载图片的ImageView
     * @param url          图片URL
     * @param errorImageId 占位图及加载失败图资源ID
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int errorImageId) {
        if (!isContextAlive(context)) return;
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(url);
        // errorImageId is both the placeholder and the error image.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .centerCrop()
                .placeholder(errorImageId)
                .error(errorImageId)
                .transform(new CircleCrop())
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    /** A circle image with a border of the given width and colour, and no placeholder. */
    public static void loadCircle(Context context, ImageView imageView, String url, float borderWidth,
                                  int borderColor) {
        // Forwards errorImageId 0 unchanged to the placeholder and error calls of the fuller
        // overload.
        loadCircle(context, imageView, url, 0, borderWidth, borderColor);
    }

    /**
     * A circle image with a border of the given width and colour; errorImageId is the placeholder
     * and the error image.
     */
    public static void loadCircle(Context context, ImageView imageView, String url, int errorImageId,
                                  float borderWidth, int borderColor) {
        if (!isContextAlive(context)) return;
        // Unlike loadImageRounded, this sets placeholder and error images. elvemex.CircleCrop
        // receives borderWidth and borderColor.
        GlideApp.with(context)
                .load(url)
                .format(getDecodeFormat(url))
                .placeholder(errorImageId)
                .error(errorImageId)
                .transform(new elvemex.CircleCrop(borderWidth, borderColor))
                .diskCacheStrategy(getDiskCacheStrategy(url))
                .into(imageView);
    }

    /**
     * 取消view上的图片加载并清除图片
     *
     * @param view view
     */
    public static void clearImage(View view) {
        // The view's own context is checked because no Context is passed in. A null view throws
        // here.
        if (!isContextAlive(view.getContext())) return;
        // clear cancels any pending load aimed at this view and releases what Glide placed in it.
        GlideApp.with(view).clear(view);
    }

    /**
     * 下载图片，返回File对象
     *
     * @param context 上下文
     * @param url     图片URL
     * @param target  回调接口
     */
    public static void downloadFileIntoTarget(Context context, String url, final Target<File> target) {
        if (!isContextAlive(context)) return;
        // downloadOnly fetches the source into Glide's disk cache and hands the target the cached
        // File without decoding it.
        GlideApp.with(context).load(url)
                .downloadOnly(target);
    }
    /**
     * 加载图片，返回Bitmap对象
     *
     * @param context 上下文
     * @param url     图片URL
     * @param callback  回调接口
     */
    public static void loadBitmapCallback(Context context, String url, final BitmapCallback callback) {
        // Width and height of 0 skip the size override in loadBitmapSized.
        loadBitmapSized(context, url, 0, 0, callback);
    }

    /**
     * 加载图片，返回Bitmap对象
     *
     * @param context 上下文
     * @param url     图片URL
     * @param width     宽
     * @param height     高
     * @param callback  回调接口
     */
    public static void loadBitmapSized(Context context, String url, int width, int height,
                                       final BitmapCallback callback) {
        if (!isContextAlive(context)) return;
        RequestBuilder request;
        // The override applies only when both sides are positive. For example, 300x0 takes the
        // else branch, and the SimpleTarget then asks for the original size.
        if (width > 0 && height > 0) {
            RequestOptions requestOptions = new RequestOptions();
            // override sets the target pixel size that the bitmap is decoded and scaled toward.
            requestOptions.override(width, height);
            request = GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .format(getDecodeFormat(url))
                    .apply(requestOptions);
        } else {
            request = GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .format(getDecodeFormat(url));
        }
        // onCleared covers a null bitmap, a failed load and the target being cleared, so callers
        // cannot tell these cases apart.
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    if (resource != null) {
                        callback.onBitmapReady(resource);
                    } else {
                        callback.onCleared();
                    }
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                if (callback != null) {
                    callback.onCleared();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onCleared();
                }
            }
        });
    }

    /**
     * 下载图片到本地，返回File对象
     *
     * @param context 上下文
     * @param url     图片URL
     * @param callback  回调接口
     */
    public static void downloadFile(Context context, String url, Target<File> callback) {
        if (!isContextAlive(context)) return;
        GlideApp.with(context)
                .asFile()
                .load(url)
                .format(getDecodeFormat(url))
                .into(callback);
    }

    /**
     * 明确根据R.id加载bitmap对象，
     *
     * @param context 上下文
     * @param vid     资源id值
     * @param callback  回调接口
     */
    public static void loadResourceBitmap(Context context, int vid, final BitmapCallback callback) {
        if (!isContextAlive(context)) return;
        // Unlike loadBitmapSized, this does not report a cleared target, and it passes resource on
        // without a null check.
        GlideApp.with(context)
                .asBitmap()
                .load(vid)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onCleared();
                        }
                    }
                });
    }

    /**
     * 检查 Context 是否仍然有效
     */
    public static boolean isContextAlive(Context context) {
        // The Activity test must come first. An Activity is itself a ContextWrapper whose base
        // context is not the Activity, so the second test alone would not catch it.
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        }
        // Only one wrapper level is unwrapped, so a wrapper around another wrapper around an
        // Activity falls through to true. A null context fails both instanceof tests and also
        // returns true.
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return !isActivityDestroyed((Activity) baseContext);
            }
        }
        return true; // Application Context 总是"活着的"
    }

    /**
     * 检查 Activity 是否已销毁
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) return true;
        // isFinishing catches an Activity that is closing but not yet destroyed.
        if (activity.isFinishing()) return true;
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return true;
        }
        return false;
    }



    public static void loadResourceIntoView(ImageView view, int resId) {
        // ResourceUtils2.toUrl turns the resource ID into the string model, so resources go
        // through the same animated-image path as URLs.
        loadUrlIntoView(view, ResourceUtils2.toUrl(resId));
    }

    public static void loadUrlIntoView(ImageView view, String url) {
        // alternateFrameMode false keeps the WebP frame loader's default frame caching.
        loadAnimatedImage(view, url, false);
    }

    public static void loadAnimatedImage(ImageView view, String url, boolean alternateFrameMode) {
        if (!isContextAlive(view.getContext())) return;
        // The one instance serves static images as an optional transform and wraps each
        // WebpDrawable frame, so both kinds get the same treatment.
        FitCenter transformation = new FitCenter();
        GlideRequest request = GlideApp.with(view.getContext())
                .load(url)
                .format(getDecodeFormat(url))
                .optionalTransform(transformation)
                .transform(WebpDrawable.class,
                        new WebpDrawableTransformation(transformation));
        // ALL keeps every decoded frame of an animated WebP cached, so replays skip decoding again
        // at the cost of memory.
        if (alternateFrameMode) {
            request.set(WebpFrameLoader.FRAME_CACHE_STRATEGY, WebpFrameCacheStrategy.ALL);
        }
        request.into(view);
    }

    public static void loadResourceWithCallback(ImageView view, int resId, int loopCount, boolean useDiskCache, LoadStateListener listener) {
        // The memory cache stays on, and useDiskCache decides the disk cache.
        loadAnimatedImageWithCallback(view, ResourceUtils2.toUrl(resId), loopCount, useDiskCache, true, listener);
    }

    public static void loadResourceWithFlags(ImageView view, int resId, int loopCount, boolean useDiskCache, boolean useMemoryCache, LoadStateListener listener) {
        loadAnimatedImageWithCallback(view, ResourceUtils2.toUrl(resId), loopCount, useDiskCache, useMemoryCache, listener);
    }

    public static void loadImageWithCallback(ImageView view, String url, int loopCount, LoadStateListener listener) {
        // Both caches stay on.
        loadAnimatedImageWithCallback(view, url, loopCount, true, true, listener);
    }

    public static void loadAnimatedImageWithCallback(ImageView view, String url, int loopCount, boolean useDiskCache, boolean useMemoryCache, LoadStateListener listener) {
        // The listener receives onStop on failure or for a non-WebP result. For an animated WebP
        // it receives onStart, then onResult once the animation finishes its loops.
        if (!isContextAlive(view.getContext())) return;

        FitCenter transformation = new FitCenter();

        GlideRequest<Drawable> request = GlideApp.with(view.getContext())
                .load(url)
                .optionalTransform(transformation)
                .format(getDecodeFormat(url));
        // Skipping either cache is opt-in per call, so repeated loads of the same animation reuse
        // cached data by default.
        if (!useMemoryCache) {
            request.skipMemoryCache(true);
        }
        if (!useDiskCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // addListener adds to any listeners already on the request rather than replacing them.
        request.addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onStop();
                        }
                        // Returning false leaves the failure to Glide's normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Only an WebpDrawable gets a loop count and callbacks. A static image
                        // still displays but is reported through onFailed.
                        if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            // The loop count is set whether or not a listener exists, and onResult
                            // fires only after the animation ends.
                            webpDrawable.setLoopCount(loopCount);
                            if (listener != null) {
                                listener.onStart();
                                // 动画播放结束后注销回调并通知结果
                                webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        super.onAnimationEnd(drawable);
                                        // The callback removes itself before reporting, so a later
                                        // restart of the same drawable does not report onResult
                                        // through it again.
                                        webpDrawable.unregisterAnimationCallback(this);
                                        listener.onResult(webpDrawable);
                                    }
                                });
                            }
                        } else {
                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                        // Returning false keeps Glide displaying the resource in view.
                        return false;
                    }
                })
                .transform(WebpDrawable.class,
                        new WebpDrawableTransformation(transformation))
                .into(view);
    }
    // The names under which pages of other versions call the loads above.

    /**
     * A picture from the network, cached, without the fade-in.
     */
    public static void load(Context context, ImageView imageView, String url) {
        // The URL goes through getDecodeFormat and getDiskCacheStrategy like the other URL loads.
        loadImageNoAnimation(context, imageView, url);
    }

    public static void load(ImageView imageView, String url) {
        // Uses the view's own context, so the Activity check follows whatever context the view
        // holds.
        load(imageView.getContext(), imageView, url);
    }

    public static void displayImage(ImageView imageView, String url) {
        load(imageView.getContext(), imageView, url);
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void setImage(ImageView imageView, String url) {
        load(imageView.getContext(), imageView, url);
    }

    public static void setImage(ImageView imageView, int resourceId) {
        loadResourceImage(imageView.getContext(), imageView, resourceId);
    }

    public static void loadDefault(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void loadImageCached(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    /**
     * With placeholderResId shown while it loads and when it fails.
     */
    public static void load(Context context, ImageView imageView, String url, int placeholderResId) {
        // Delegates to loadImageWithError, where one ID serves as both placeholder and error
        // image.
        loadImageWithError(context, imageView, url, placeholderResId);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderResId) {
        loadImageWithError(context, imageView, url, placeholderResId);
    }

    public static void loadCircleWithSize(Context context, ImageView imageView, String url, int errorImageId) {
        // No size is applied; this is loadCircleImage under another name.
        loadCircleImage(context, imageView, url, errorImageId);
    }

    public static void load(Context context, ImageView imageView, String url, float borderWidth, int borderColor) {
        // borderWidth goes into loadImageRounded's cornerRadius position, which is the first
        // argument of elvemex.CircleCrop. loadCircle puts its borderWidth in the same place.
        loadImageRounded(context, imageView, url, borderWidth, borderColor);
    }

    public static void load(Context context, ImageView imageView, int resourceId) {
        loadResourceImage(context, imageView, resourceId);
    }

    public static void loadResId(Context context, ImageView imageView, int resourceId) {
        loadResourceImage(context, imageView, resourceId);
    }

    public static void loadBitmap(Context context, String url, int width, int height, BitmapCallback callback) {
        // Width and height pass to loadBitmapSized, which ignores them unless both are positive.
        loadBitmapSized(context, url, width, height, callback);
    }

    public static void clear(ImageView imageView) {
        // An ImageView is a View, so this uses clearImage's view-based cancel.
        clearImage(imageView);
    }
}
