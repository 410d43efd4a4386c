/*
 * Binds chat messages that show a picture into this holder's views; bindExtra chooses a path from
 * the message's sub type or sort key. Photo messages size photoView from stored dimensions, load a
 * thumbnail or the content URL, and open a gallery on tap. Face messages read fields from the
 * local JSON and show a frame animation, a GIF, a still image or a text fallback.
 * onContentInflated must run before any bind, because every path uses the four views it looks up.
 * pendingAnimKeys persists across binds and holds message ids whose animation load is still in
 * flight.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.garvavan.WoWoActImageGallery;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.image.LoadStateListener;
import com.sollavo.common.view.widget.WoWoRoundCornerImageView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class ImageMessageHolder extends MessageViewHolder {
    /**
     * Message ids whose animated face is loading; an id is removed only when onResult fires, so a
     * rebind before then does not start a second load.
     */
    private HashSet<String> pendingAnimKeys = new HashSet<String>();

    private WoWoRoundCornerImageView photoView;
    private TextView progressText;
    private TextView statusText;
    private ImageView animImage;

    public ImageMessageHolder(View view) {
        super(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.l1;
    }

    /**
     * Caches the child views once after inflation so the bind methods can reuse them without
     * repeated lookups.
     */
    @Override
    public void onContentInflated() {
        photoView = (WoWoRoundCornerImageView) rootView.findViewById(R.id.e9);
        animImage = (ImageView) rootView.findViewById(R.id.e8);
        progressText = (TextView) rootView.findViewById(R.id.aqj);
        statusText = (TextView) rootView.findViewById(R.id.ani);
    }

    /**
     * Clears the bubble background first, so image content shows without a bubble; only the text
     * fallback in bindFaceMessage sets one again.
     */
    @Override
    public void bindExtra(final MessageInfo message, final int position) {
        bubbleView.setBackground(null);
        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) contentContainer.getLayoutParams()).topMargin = DisplayUtils.dpToPx(7);
        } else if (contentContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) contentContainer.getLayoutParams()).topMargin = DisplayUtils.dpToPx(7);
        }

        // For the sender's own message a non-zero sub type takes precedence over the sort key,
        // e.g. self with sub type 33 goes to the image path even if the sort key differs; any
        // value outside the four handled ones leaves the content unbound.
        int realType = (message.isSelf() && message.getSubType() != 0) ? message.getSubType() : message.getSortKey();
        if (realType == 32 || realType == 33) {
            bindImageMessage(message, position);
            return;
        }

        if (realType == 112 || realType == 113) {
            bindFaceMessage(message);
        }
    }

    /**
     * Defaults stay at 0 or an empty URL when the JSON is absent or throws, which falls through to
     * the text fallback at the end.
     */
    private void bindFaceMessage(final MessageInfo message) {
        int faceType = 0;
        int faceResult = 0;
        String faceUrl = "";
        try {
            JSONObject cdata = message.getLocalJson();
            if (cdata != null) {
                faceType = cdata.optInt("faceType");
                faceResult = cdata.optInt("faceResult");
                faceUrl = cdata.optString("faceUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both text views are hidden up front because a recycled holder may still show them from a
        // previous message.
        progressText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        adjustPadding();

        // 随机表情（骰子/竞猜）：展示帧动画
        if (faceType == 4 || faceType == 5) {
            // Face types 4 and 5 are drawn in animImage, so photoView is hidden for them.
            animImage.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            loadFaceAnimation(message, faceType, faceResult);
            return;
        }

        // gif：展示图片
        if (StringHelper.isGif(faceUrl)) {
            animImage.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            loadFaceImage(faceUrl);
            return;
        }

        if (StringHelper.isImage(faceUrl)) {
            animImage.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            loadImage(faceUrl);
            return;
        }

        // 兜底：展示文字
        animImage.setVisibility(View.GONE);
        // None of the three media branches matched, so only statusText is left visible and the
        // bubble background is restored based on the sender side.
        photoView.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(ResourceUtils.getColor2(message.isSelf() ? im.zego.lyricview.R.color.color_ffffffff : im.zego.lyricview.R.color.color_333333));
        bubbleView.setBackgroundResource(message.isSelf() ? R.drawable.po : R.drawable.pn);
    }

    /**
     * Resolves a drawable by name: type 4 uses the face_guess_ prefix, any other type the
     * face_dice_ prefix, then anim_ or static_, then the result, e.g. type 4, flags 0, result 3
     * gives face_guess_anim_3.
     */
    private void loadFaceAnimation(final MessageInfo message, int faceType, int faceResult) {
        if (pendingAnimKeys.contains(message.getMsgId())) {
            return;
        }

        // A flags value of 1 marks the animation as already played, so later binds show the static
        // frame instead of replaying it.
        int staticFlag = message.getFlags() == 1 ? 1 : 0;
        String flagKey = (staticFlag == 0) ? "anim_" : "static_";
        int resId;
        if (faceType == 4) {
            resId = AppContext.getContext().getResources().getIdentifier("face_guess_" + flagKey + faceResult, "drawable", AppContext.getContext().getPackageName());
        } else {
            resId = AppContext.getContext().getResources().getIdentifier("face_dice_" + flagKey + faceResult, "drawable", AppContext.getContext().getPackageName());
        }
        if (staticFlag != 0) {
            ImageLoader.loadResourceImage(animImage.getContext(), animImage, resId);
            return;
        }

        // The id is recorded before the asynchronous load so a rebind during loading returns early
        // at the contains check.
        pendingAnimKeys.add(message.getMsgId());
        ImageLoader.loadImageWithCallback(animImage, ResourceUtils2.toUrl(resId), 1, new LoadStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(WebpDrawable result) {
                // Setting flags to 1 on completion makes the next bind of this message take the
                // static branch.
                message.setFlags(1);
                pendingAnimKeys.remove(message.getMsgId());
            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * photoView is first given a square box of 132 dp, centred; once the GIF is ready the box is
     * reshaped to its aspect ratio.
     */
    private void loadFaceImage(String faceUrl) {
        int maxSize = DisplayUtils.dpToPx(132);
        RelativeLayout.LayoutParams faceLayout = new RelativeLayout.LayoutParams(maxSize, maxSize);
        faceLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(faceLayout);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.loadGifWithListener(photoView.getContext(), photoView, faceUrl, 0, true, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource == null) {
                    photoView.setBackgroundResource(R.drawable.mm);
                    return false;
                }

                int w = resource.getIntrinsicWidth();
                int h = resource.getIntrinsicHeight();
                // Zero or negative intrinsic sizes would make the ratio undefined, so the square
                // box is kept.
                if (w <= 0 || h <= 0) {
                    return false;
                }

                float ratio = (float) w / (float) h;
                int displayW;
                int displayH;
                // The longer side gets maxSize: 200x100 gives ratio 2, so width maxSize and height
                // maxSize/2; 100x200 gives width maxSize*0.5 and height maxSize.
                if (w / h >= 1) {
                    displayW = maxSize;
                    displayH = (int) (displayW / ratio);
                } else {
                    displayH = maxSize;
                    displayW = (int) (displayH * ratio);
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayW, displayH);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoView.setLayoutParams(layoutParams);
                return false;
            }
        });
    }

    /**
     * Same square, centred box as loadFaceImage, but the box is not resized afterwards.
     */
    private void loadImage(String imageUrl) {
        int maxSize = DisplayUtils.dpToPx(132);
        RelativeLayout.LayoutParams faceLayout = new RelativeLayout.LayoutParams(maxSize, maxSize);
        faceLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(faceLayout);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.loadImageWithListener(photoView.getContext(), photoView, imageUrl, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // On failure a placeholder background is shown; returning false lets the loader
                // carry on with its own failure handling.
                photoView.setBackgroundResource(R.drawable.mm);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    //较长边缩放到540
    private ViewGroup.LayoutParams scaleLayoutParams(final ViewGroup.LayoutParams params, MessageInfo message) {
        // Status is used as the width and direction as the height; if either is 0 the existing
        // params are returned unchanged.
        if (message.getStatus() == 0 || message.getDirection() == 0) {
            return params;
        }
        // Integer math, e.g. 1080x720 gives width 540 and height 720*540/1080 = 360; a square or
        // taller image gives height 540, so 720x1080 gives 360x540.
        int maxLength = 540;
        int realWidth = message.getStatus();
        int readHeight = message.getDirection();
        if (realWidth > readHeight) {
            params.width = maxLength;
            params.height = readHeight * maxLength / realWidth;
        } else {
            params.width = realWidth * maxLength / readHeight;
            params.height = maxLength;
        }
        return params;
    }

    /**
     * Applies fixed pixel padding to photoView's grandparent, which is cast to FrameLayout, so the
     * layout must nest photoView two levels inside a FrameLayout.
     */
    private void adjustPadding() {
        FrameLayout parent = (FrameLayout) photoView.getParent().getParent();
        parent.setPadding(17, 0, 13, 0);
    }

    private void bindImageMessage(final MessageInfo message, final int position) {

        animImage.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        // Layout params are set before the type check, so even a non-image element gets the scaled
        // size.
        photoView.setLayoutParams(scaleLayoutParams(photoView.getLayoutParams(), message));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adjustPadding();
        progressText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        V2TIMElem elem = message.getElem();
        if (!(elem instanceof V2TIMImageElem)) {
            return;
        }
        List<V2TIMImageElem.V2TIMImage> imageList = ((V2TIMImageElem) elem).getImageList();
        // With empty content the first thumbnail-type entry is loaded; otherwise the content
        // string is passed to the loader as the image source.
        if (TextUtils.isEmpty(message.getContent())) {
            //先展示缩略图
            for (int i = 0; i < imageList.size(); i++) {
                V2TIMImageElem.V2TIMImage image = imageList.get(i);
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                    ImageLoader.loadImage(photoView.getContext(), photoView, image.getUrl());
                    break;
                }
            }
        } else {
            ImageLoader.loadImage(photoView.getContext(), photoView, message.getContent());
        }

        // The click handler rereads the element at tap time rather than reusing the one checked
        // during binding.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                ImageItem item = new ImageItem();
                if (message.getElem() instanceof V2TIMImageElem) {
                    V2TIMImageElem elem = (V2TIMImageElem) message.getElem();
                    // For the sender's own message a local path is preferred; otherwise, and for
                    // received messages, each origin-type entry sets the URL on the same item,
                    // which is added once for each such entry.
                    if (message.isSelf()) {
                        if (!TextUtils.isEmpty(elem.getPath())) {
                            item.setUrl(elem.getPath());
                            imageItems.add(item);
                        } else {
                            List<V2TIMImageElem.V2TIMImage> images = elem.getImageList();
                            int size = images.size();
                            for (int i = 0; i < size; i++) {
                                V2TIMImageElem.V2TIMImage image = images.get(i);
                                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                    item.setUrl(image.getUrl());
                                    imageItems.add(item);
                                }
                            }
                        }
                    } else {
                        List<V2TIMImageElem.V2TIMImage> images = elem.getImageList();
                        int size = images.size();
                        for (int i = 0; i < size; i++) {
                            V2TIMImageElem.V2TIMImage image = images.get(i);
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                item.setUrl(image.getUrl());
                                imageItems.add(item);
                            }
                        }
                    }
                    // The gallery always opens at index 0 and also receives the message id of the
                    // underlying message.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image_index", 0);
                    bundle.putSerializable("image_list", imageItems);
                    bundle.putString("im_image_msgId", message.getMessage().getMsgID());
                    ActivityLauncher.launch(AppContext.getContext(), WoWoActImageGallery.class, bundle);
                }

            }
        });

        // Long presses are forwarded with the bound position and message; returning true consumes
        // the event so no click follows it.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageListener != null) {
                    messageListener.onMessageLongClick(v, position, message);
                }
                return true;
            }
        });

    }

}
