/*
 * Avatar widget that draws an avatar at four fifths of a dp frame box, with a frame shown either
 * as a static image or as an SVGA animation, an optional stroked border ring and an optional
 * darkened overlay with an icon. setDynamicHeadFrame and setHeadFrame both lead into
 * setHeadFrameAvatar. That method sizes the views first, then clears and loads the frame, then
 * loads the avatar. Frame loading keeps at most one of the two frame views visible. The avatar
 * ImageView is exposed for callers that work on it directly.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.app.account.bean.PropHeadFrame;
import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import elvemex.StringUtils;
import elvemex.DrawableUtils;
import com.xyz.wowokaihei.R;

public class HeadFrameView extends RelativeLayout {

    private ImageView headFrameImage;
    private View borderView;
    private ImageView avatarImage;
    private ImageView layerImage;
    private View maskView;
    private SVGAImageView headFrameSvg;

    /**
     * Both constructors inflate and look up the child views at once, so the view fields are set
     * before any public method runs.
     */
    public HeadFrameView(Context context) {
        super(context);
        initView(context);
    }

    public HeadFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.head_frame_layout, this);
        headFrameSvg = (SVGAImageView) findViewById(R.id.iv_head_frame_svg);
        headFrameImage = (ImageView) findViewById(R.id.iv_head_frame);
        avatarImage = (ImageView) findViewById(R.id.cwbi_head_img);
        borderView = findViewById(R.id.viewBorderWhiteLine);
        layerImage = (ImageView) findViewById(R.id.iv_layer);
        maskView = findViewById(R.id.viewMask);
    }

    /**
     * Returns the live avatar view, so changes a caller makes there can be overwritten by this
     * widget's avatar loaders.
     */
    public ImageView getIvAvatar() {
        return avatarImage;
    }

    /**
     * Sizes are in dp. Example: 80 dp at density 3 gives a 240 px frame, a centred 192 px avatar
     * (240 / 1.25) and an overlay padding of 192 / 3 = 64 px on each side.
     */
    public void setFrameSize(int width, int height) {
        width = DensityUtils.dpToPx(width);
        height = DensityUtils.dpToPx(height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        headFrameImage.setLayoutParams(layoutParams);
        headFrameSvg.setLayoutParams(layoutParams);
        int imgWidth = StringUtils.roundToInt(width / 1.25f);
        int imgHeight = StringUtils.roundToInt(height / 1.25f);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarImage.setLayoutParams(imgLayoutParams);
        // Padding the overlay by a third of the avatar width shrinks the icon that setMask places
        // inside it.
        int htmlPadding = imgWidth / 3;
        layerImage.setPadding(htmlPadding, htmlPadding, htmlPadding, htmlPadding);
    }

    /**
     * The URI selects the view in the same way as the frame loader of the review widget: empty
     * clears both, .svga plays as an animation, and anything else loads as a static image.
     */
    public void setIvHeadFrame(String headFrameUri) {
        if (TextUtils.isEmpty(headFrameUri)) {
            headFrameImage.setVisibility(View.INVISIBLE);
            ImageLoader.setImage(headFrameImage, com.svglibrary.R.drawable.trans_1px);

            headFrameSvg.setVisibility(View.INVISIBLE);
        } else if (headFrameUri.endsWith(".svga")) {
            headFrameImage.setVisibility(View.INVISIBLE);
            headFrameSvg.setVisibility(View.VISIBLE);
            SVGAImageLoader.loadUrlIntoView(headFrameSvg, headFrameUri);
        } else {
            headFrameSvg.setVisibility(View.INVISIBLE);
            headFrameImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(headFrameImage, headFrameUri);
        }
    }


    /**
     * 设置默认头像
     */
    public void setIvHeadImg(String headImgUri) {
        ImageLoader.loadCircleWithSize(getContext(), avatarImage, headImgUri, R.drawable.default_circle_head);
    }


    /**
     * The border is made visible or GONE first; its stroked drawable is rebuilt either way before
     * the avatar loads.
     */
    public void setHeadImgWithBorder(String headImgUri, boolean isShowBorder, int shapeColor, int borderColor) {
        borderView.setVisibility(isShowBorder ? View.VISIBLE : View.GONE);
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedStrokedDrawable(ResourceUtils.
                        getColor(com.svglibrary.R.color.transparent),
                borderColor, 360, shapeColor);
        borderView.setBackground(gradientDrawable);

        ImageLoader.loadCircleWithSize(getContext(), avatarImage, headImgUri, R.drawable.default_circle_head);
    }


    /**
     * An empty URI with resId in the placeholder slot shows a local drawable as the avatar.
     */
    public void setIvHeadImg(int resId) {
        ImageLoader.loadCircleWithSize(getContext(), avatarImage, "", resId);
    }

    /**
     * Showing the mask gives the overlay a translucent rounded background with a 360 dp corner
     * radius and sets maskImgSrc as its icon. A resource id of zero or less swaps in a transparent
     * pixel, so an earlier icon is cleared. Hiding uses GONE and keeps the last background and
     * icon on the view.
     */
    public void setMask(boolean showMask, int maskImgSrc) {
        if (showMask) {
            layerImage.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(ResourceUtils.
                            getColor(com.svglibrary.R.color.color_4d000000),
                    DensityUtils.dpToPx(360));
            layerImage.setBackground(gradientDrawable);
            if (maskImgSrc > 0) {
                layerImage.setImageResource(maskImgSrc);
            } else {
                layerImage.setImageResource(com.svglibrary.R.drawable.trans_1px);
            }

        } else {
            layerImage.setVisibility(View.GONE);
        }
    }

    /**
     * The style string is wrapped in a new PropHeadFrame that has only its dynamic style set, and
     * the frame URL is then resolved from it by PropHeadFrame.getHeadFrameUrl.
     */
    public void setDynamicHeadFrame(String headImgUrl, String style, int requestSize) {
        PropHeadFrame propHeadFrame = new PropHeadFrame();
        propHeadFrame.setDynamicStyle(style);
        setHeadFrame(headImgUrl, propHeadFrame, requestSize);
    }

    public void setHeadFrame(String headImgUrl, PropHeadFrame headFrame, int requestSize) {
        // A border radius and colour of zero select the plain avatar path with no border change.
        setHeadFrameAvatar(headImgUrl, headFrame, requestSize, 0, 0);
    }

    public void setHeadFrameAvatar(String headImgUrl, PropHeadFrame headFrame, int requestSize, int borderRadius,
                                   int borderColor) {
        // Sizing runs before loading so that the avatar's and overlay's layout params are in place
        // when the images arrive.
        setFrameSize(requestSize, requestSize);
        setIvHeadFrame(headFrame);
        // A positive borderRadius turns the border on and is forwarded in the shapeColor position.
        if (borderRadius > 0) {
            setHeadImgWithBorder(headImgUrl, true, borderRadius, borderColor);
        } else {
            setIvHeadImg(headImgUrl);
        }
    }

    /**
     * Clearing before loading means a PropHeadFrame that yields no URL leaves both frame views
     * hidden.
     */
    public void setIvHeadFrame(PropHeadFrame propHeadFrame) {
        setIvHeadFrame("");
        String headFrame = PropHeadFrame.getHeadFrameUrl(propHeadFrame);
        if (!TextUtils.isEmpty(headFrame)) {
            setIvHeadFrame(headFrame);
        }
    }
}
