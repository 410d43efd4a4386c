/*
 * Pages through a list of images in a ViewPager. Each page holds an animated placeholder, a
 * zoomable PhotoView, a SubsamplingScaleImageView for large images and a retry layout.
 * instantiateItem builds a page and starts loadImage, which first fetches the url as a Bitmap to
 * measure it. Tall images are then downloaded to a file and shown in the subsampling view at a
 * width-fitting scale, other images go to the PhotoView, and failures show the retry layout, which
 * reloads when clicked. Taps on either image view go to one shared TapListener, and a long press
 * opens a save dialog for the url.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollavo.business.image.ImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<ImageItem> images;
    private LayoutInflater inflater;

    /**
     * The inflater comes from the activity, which is also kept for image loading, dialogs and
     * screen size.
     */
    public PhotoPagerAdapter(Activity activity, List<ImageItem> list) {
        this.activity = activity;
        this.images = list;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = inflater.inflate(R.layout.ij, container, false);
        final ImageView placeholder = view.findViewById(R.id.rm);
        final PhotoView photoView = view.findViewById(R.id.a1x);
        final SubsamplingScaleImageView largeView = view.findViewById(R.id.mx);
        final LinearLayout retryLayout = view.findViewById(R.id.v0);

        // The url is read once per page and captured by the retry, tap-free load and long-press
        // handlers below.
        final String url = images.get(position).getUrl();
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImage(retryLayout, placeholder, photoView, largeView, url);
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // tapListener is read at tap time, so it can be set after pages exist; when none
                // is set, taps do nothing.
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        largeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        // Loading starts before the page is added to the container; the callbacks only change
        // views inside this page.
        loadImage(retryLayout, placeholder, photoView, largeView, url);
        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        largeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new SaveImageDialog(activity).showWithPath(url);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new SaveImageDialog(activity).showWithPath(url);
                return false;
            }
        });

        return view;
    }

    /**
     * Starts the placeholder's animation at constant speed and makes it visible, which marks a
     * load in progress; hideImage stops the animation and removes the placeholder from layout.
     */
    private void showImage(ImageView placeholder) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.o);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        placeholder.startAnimation(rotateAnimation);
        placeholder.setVisibility(View.VISIBLE);
    }

    private void hideImage(ImageView placeholder) {
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    private void loadImage(final LinearLayout container, final ImageView placeholder, final PhotoView photoView,
                           final SubsamplingScaleImageView largeView, final String url) {
        // The Bitmap is used only to measure the image and choose a view. The image is then loaded
        // again, either as a file for the subsampling view or through ImageLoader.loadImage for
        // the PhotoView.
        ImageLoader.loadBitmapIntoTarget(activity, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder1) {
                super.onLoadStarted(placeholder1);
                // While loading, only the placeholder is visible and all three content views are
                // hidden.
                showImage(placeholder);
                container.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                largeView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                showPlaceholder(container, placeholder, photoView, largeView);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A null bitmap is handled the same way as a failed load.
                if (resource == null) {
                    showPlaceholder(container, placeholder, photoView, largeView);
                } else {
                    if (needsLargeImage(activity, resource, url)) {
                        photoView.setVisibility(View.GONE);
                        largeView.setVisibility(View.VISIBLE);
                        // The scale comes from the measured bitmap before the file download
                        // starts. The subsampling view is shown straight away, while the
                        // placeholder keeps animating until the file arrives.
                        final float scale = computeFitScale(activity, resource);
                        ImageLoader.downloadFile(activity, url, new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                if (resource == null || TextUtils.isEmpty(resource.getAbsolutePath())) {
                                    showPlaceholder(container, placeholder, photoView, largeView);
                                } else {
                                    hideImage(placeholder);
                                    // The image starts at the fitted scale, with center point
                                    // (0,0) and orientation 0.
                                    largeView.setImage(ImageSource.uri(Uri.fromFile(resource)),
                                            new ImageViewState(scale, new PointF(0, 0), 0));
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                showPlaceholder(container, placeholder, photoView, largeView);
                            }
                        });
                    } else {
                        hideImage(placeholder);
                        container.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        largeView.setVisibility(View.GONE);
                        ImageLoader.loadImage(activity, photoView, url);
                    }
                }
            }
        });
    }

    /**
     * Failure state: the placeholder is stopped, the retry layout is visible and both image views
     * are hidden, so a tap on the retry layout reloads.
     */
    private void showPlaceholder(LinearLayout container, ImageView placeholder, PhotoView photoView,
                                 SubsamplingScaleImageView largeView) {
        hideImage(placeholder);
        container.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        largeView.setVisibility(View.GONE);
    }

    private boolean needsLargeImage(Context context, Bitmap bitmap, String url) {
        // GIF and WebP urls, judged only by how the url ends, always use the PhotoView, as do
        // images or screens with a non-positive size.
        if (bitmap == null || TextUtils.isEmpty(url) || url.endsWith(".gif") || url.endsWith(".webp")) {
            return false;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (imgWidth <= 0 || imgHeight <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return false;
        }
        // Example on a 1080x1920 screen: a 1000x2000 image is taller than the screen, and a
        // 500x1000 image has a ratio of 2.0 against the screen's 1.78, so both use the large view;
        // an 800x600 image does not.
        if (imgHeight > screenHeight) {
            return true;
        }
        // Both ratios are height over width, so a larger value means a relatively taller shape.
        float rateImg = (float) imgHeight * 1.0f / imgWidth;
        float rateScreen = (float) screenHeight * 1.0f / screenWidth;
        if (rateImg > rateScreen) {
            return true;
        }
        return false;
    }

    public interface TapListener {
        void onTap();
    }

    /**
     * One listener is shared by every page and is set through setTapListener.
     */
    private TapListener tapListener;

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * 获取图片显示适合的放大倍数
     *
     * @param context
     * @param bitmap
     * @return scale 放大倍数
     */
    private float computeFitScale(Context context, Bitmap bitmap) {
        // 默认没有放大倍数
        float scale = 1f;
        // A null bitmap, or any size that is not positive, keeps the scale at 1.
        if (bitmap == null) {
            return scale;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (imgWidth <= 0 || imgHeight <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return scale;
        }
        // Every branch gives screenWidth / imgWidth, which scales the image to the screen width:
        // 2160 px wide on a 1080 px screen gives 0.5, and 540 px gives 2.0. Cases that no branch
        // covers keep a scale of 1: width equal to the screen with height not above it, or width
        // below the screen with height exactly equal.
        if (imgWidth > screenWidth && imgHeight > screenHeight) {
            // 图片原尺寸大于屏幕大小，进行缩放
            scale = screenWidth * 1.0f / imgWidth;
        } else if (imgWidth < screenWidth && imgHeight < screenHeight) {
            scale = screenWidth * 1.0f / imgWidth;
        } else if (imgWidth <= screenWidth && imgHeight > screenHeight) {
            scale = screenWidth * 1.0f / imgWidth;
        } else if (imgWidth > screenWidth && imgHeight <= screenHeight) {
            scale = screenWidth * 1.0f / imgWidth;
        }
        return scale;
    }
}
