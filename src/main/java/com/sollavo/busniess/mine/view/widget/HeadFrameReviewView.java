/*
 * Composite avatar widget that stacks an avatar image, a frame shown either as a static image or
 * as an SVGA animation, a border ring and a review tag, and sizes them together. setFrameSize
 * takes a frame box in dp and draws the avatar at that box divided by 1.25, centred. The avatar
 * width then drives the corner rounding and the review tag size through setReviewSize.
 * setHeadFrameAvatar is the combined entry point: it sizes the views, clears and loads the frame,
 * then loads the avatar with or without a border. The frame loaders keep at most one of the two
 * frame views visible.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.app.account.bean.PropHeadFrame;
import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import elvemex.StringUtils;
import elvemex.DrawableUtils;
import com.xyz.wowokaihei.R;

public class HeadFrameReviewView extends RelativeLayout {
    private SVGAImageView headFrameSvg;
    private ImageView headFrameImage;
    private RoundCornerRelativeLayout headImgLayout;
    private ImageView headImage;
    private View borderLine;
    private ImageView reviewTagImage;
    private TextView reviewTagText;
    private ImageView layerImage;
    /**
     * Review tag width in pixels, read from the reviewSize attribute and falling back to 60 when
     * the attribute is unset; it is applied once, rounded, at the end of initView.
     */
    private float reviewSize;

    public HeadFrameReviewView(Context context) {
        this(context, null);
    }

    public HeadFrameReviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFrameReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are read and recycled before inflation, so reviewSize is already
        // set when initView applies it.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeadFrameReviewView, defStyleAttr, 0);
        reviewSize = t.getDimension(R.styleable.HeadFrameReviewView_reviewSize, 60);
        t.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root makes the layout's children children of this RelativeLayout,
        // so the lookups below search them.
        inflate(context, R.layout.head_frame_review_layout, this);
        headFrameSvg = (SVGAImageView) findViewById(R.id.iv_head_frame_svg);
        headFrameImage = (ImageView) findViewById(R.id.iv_head_frame);
        headImgLayout = (RoundCornerRelativeLayout) findViewById(R.id.rcrl_head_img);
        headImage = (ImageView) findViewById(R.id.cwbi_head_img);
        borderLine = findViewById(R.id.viewBorderWhiteLine);
        reviewTagImage = (ImageView) findViewById(R.id.iv_review_tag);
        reviewTagText = (TextView) findViewById(R.id.tv_review_tag);
        layerImage = (ImageView) findViewById(R.id.iv_layer);

        setReviewSize(StringUtils.roundToInt(reviewSize));
    }

    /**
     * Width and height are in dp. Example: 100 dp at density 2 gives a 200 px frame and a 160 px
     * avatar (200 / 1.25), leaving 20 px of frame around the avatar on each side.
     */
    public void setFrameSize(int width, int height) {
        width = DensityUtils.dpToPx(width);
        height = DensityUtils.dpToPx(height);
        // One LayoutParams object with no rules is shared by both frame views, so both sit at the
        // parent's top-left with the same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        headFrameImage.setLayoutParams(layoutParams);
        headFrameSvg.setLayoutParams(layoutParams);
        int imgWidth = StringUtils.roundToInt(width / 1.25f);
        int imgHeight = StringUtils.roundToInt(height / 1.25f);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headImage.setLayoutParams(imgLayoutParams);
        // The review tag and corner rounding follow the avatar's pixel width from here on,
        // replacing the size taken from the reviewSize attribute.
        setReviewSize(imgWidth);
    }

    /**
     * 设置审核标志大小
     *
     * @param width 图片宽度
     */
    public void setReviewSize(int width) {
        // A width of zero or less is ignored and keeps the previous corner and tag sizes; this
        // also covers a reviewSize attribute of zero.
        if (width <= 0) return;

        // A corner radius of half the width makes the avatar container circular when it is square.
        headImgLayout.setCornerSize(width * 1.0f / 2);
        LayoutParams layoutParams = (LayoutParams) reviewTagImage.getLayoutParams();
        layoutParams.width = width;
        // The tag keeps a 59:13 width-to-height ratio with integer division: a width of 160 gives
        // 160 * 13 / 59 = 2080 / 59, truncated to 35 px.
        layoutParams.height = width * 13 / 59;// 按比例
        reviewTagImage.setLayoutParams(layoutParams);
    }

    /**
     * A null or empty URI hides both frame views and loads a transparent placeholder into the
     * static one, so no earlier frame stays behind. A URI ending in .svga (case-sensitive) plays
     * in the SVGA view, and any other URI loads into the static image view.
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
     *
     * @param headImgUri url of avatar
     */
    public void setIvHeadImg(String headImgUri) {
        ImageLoader.loadCircleWithSize(getContext(), headImage, headImgUri, R.drawable.default_circle_head);
    }

    /**
     * 设置头像描边
     */
    public void setHeadImgWithBorder(String headImgUri, boolean isShowBorder, int shapeColor, int borderColor) {
        // The border background is rebuilt on every call from a transparent fill, borderColor, 360
        // and shapeColor, even when the border is hidden.
        borderLine.setVisibility(isShowBorder ? View.VISIBLE : View.GONE);
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedStrokedDrawable(ResourceUtils.
                        getColor(com.svglibrary.R.color.transparent),
                borderColor, 360, shapeColor);
        borderLine.setBackground(gradientDrawable);

        ImageLoader.loadCircleWithSize(getContext(), headImage, headImgUri, R.drawable.default_circle_head);
    }

    /**
     * A local drawable is shown by passing an empty URI, with resId in the slot where the URI
     * overloads pass default_circle_head.
     */
    public void setIvHeadImg(int resId) {
        ImageLoader.loadCircleWithSize(getContext(), headImage, "", resId);
    }

    public void setReviewTag(boolean isShow, String headImgUri) {
        // A margin of -1 keeps the tag text's current bottom margin.
        setReviewTagWithMargin(isShow, headImgUri, -1);
    }

    public void setReviewTagWithMargin(boolean isShow, String headImgUri, int reviewTipMargin) {
        if (isShow) {
            reviewTagImage.setVisibility(View.VISIBLE);
            reviewTagText.setVisibility(View.VISIBLE);
            // The margin is in dp and is applied only when it is zero or more; hiding the tag
            // leaves any earlier margin in place.
            if (reviewTipMargin >= 0) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) reviewTagText.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(reviewTipMargin);
                reviewTagText.setLayoutParams(layoutParams);
            }
        } else {
            reviewTagImage.setVisibility(View.GONE);
            reviewTagText.setVisibility(View.GONE);
        }
        // The avatar is reloaded whether the tag is shown or hidden.
        ImageLoader.loadCircleWithSize(getContext(), headImage, headImgUri, R.drawable.default_circle_head);
    }

    public void setHeadFrameAvatar(String headImgUrl, PropHeadFrame headFrame, int requestSize, int borderRadius,
                                   int borderColor) {
        // Sizing comes first because it resets the avatar's layout params and the review tag size
        // before any image loads.
        setFrameSize(requestSize, requestSize);
        setIvHeadFrame(headFrame);
        // A positive borderRadius shows the border and is passed on in the shapeColor position;
        // zero or less loads the avatar and leaves the border view untouched.
        if (borderRadius > 0) {
            setHeadImgWithBorder(headImgUrl, true, borderRadius, borderColor);
        } else {
            setIvHeadImg(headImgUrl);
        }
    }

    /**
     * The frame is cleared first, so a PropHeadFrame that yields no URL leaves no earlier frame
     * visible; a non-empty URL is then loaded through the string overload.
     */
    public void setIvHeadFrame(PropHeadFrame propHeadFrame) {
        setIvHeadFrame("");
        String headFrame = PropHeadFrame.getHeadFrameUrl(propHeadFrame);
        if (!TextUtils.isEmpty(headFrame)) {
            setIvHeadFrame(headFrame);
        }
    }
}
