/*
 * Stacks an avatar image, an optional ring background, a head frame that is either a static image
 * or an SVGA animation, and a review badge with a label into one RelativeLayout. Sizes come in dp:
 * setSize gives the frame the full size and the avatar that size divided by 1.382, then sizes the
 * rounded container and badge from the avatar width. setHead is the combined entry point, setting
 * the size, then the frame from a PropHeadFrame, then either a ring plus avatar or the avatar
 * alone.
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
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.xyz.wowokaihei.R;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.PropHeadFrame;
import elvemex.ResourceUtils;
import elvemex.ResourceUtils2;
import elvemex.StringHelper;

public class WoWoHeadFrameReviewView extends RelativeLayout {

    // 组件
    private ImageView headFrame;
    private SVGAImageView svgaImage;
    private RoundCornerRelativeLayout container;
    private View circleBg;      // 圆形背景
    private ImageView headImage;     // 头像图片
    private ImageView reviewBadge;
    private TextView labelText;
    private ImageView badgeImage;
    private float cornerRadius;
    public WoWoHeadFrameReviewView(Context context) {
        this(context, null);
    }

    public WoWoHeadFrameReviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoHeadFrameReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HeadFrameReviewView, defStyleAttr, 0);
        // The default of 60 is used as a raw pixel value and then fed to
        // setReviewSize as a width.
        cornerRadius = attributes.getDimension(R.styleable.HeadFrameReviewView_reviewSize, 60);
        attributes.recycle();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gs, this);

        svgaImage = findViewById(R.id.r1);
        headFrame = findViewById(R.id.r0);
        container = findViewById(R.id.a2d);
        headImage = findViewById(R.id.f3);
        circleBg = findViewById(R.id.aql);
        reviewBadge = findViewById(R.id.sg);
        labelText = findViewById(R.id.alj);
        badgeImage = findViewById(R.id.rg);
        // Sizes the rounded container and badge from the styled value before any setSize call.
        setReviewSize(StringHelper.toIntOrZero(cornerRadius));
    }

    public void setSize(int width, int height) {
        width = DensityUtils.dpToPx(width);
        height = DensityUtils.dpToPx(height);
        // One params object is shared by the static and animated frame views, so both get the same
        // size and no positioning rules.
        LayoutParams layoutParams = new LayoutParams(width, height);
        headFrame.setLayoutParams(layoutParams);
        svgaImage.setLayoutParams(layoutParams);
        // Example: 60dp at density 2 is 120px, and 120 / 1.382 is about 86.8 before toIntOrZero
        // turns it into an int for the avatar side.
        width = StringHelper.toIntOrZero(width / 1.382f);
        height = StringHelper.toIntOrZero(height / 1.382f);
        LayoutParams headParams = new LayoutParams(width, height);
        headParams.addRule(CENTER_IN_PARENT);
        headImage.setLayoutParams(headParams);
        setReviewSize(width);
    }

    /**
     * Zero or negative widths are ignored. The corner size is half the width, which rounds a
     * square into a circle, and the badge keeps a 59:13 ratio: width 118 gives height 26 by
     * integer division.
     */
    public void setReviewSize(int width) {
        if (width <= 0) {
            return;
        }
        container.setCornerSize(width * 1f / 2);
        LayoutParams layoutParams = (LayoutParams) reviewBadge.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 13 / 59;
        reviewBadge.setLayoutParams(layoutParams);
    }

    /**
     * An empty url hides both views and loads the trans_1px drawable into the static view to
     * replace any earlier image. A url ending in ".svga" goes to the animated view, anything else
     * to the static one, and the other view is hidden.
     */
    public void setIvHeadFrame(String headFrameUrl) {
        if (TextUtils.isEmpty(headFrameUrl)) {
            headFrame.setVisibility(INVISIBLE);
            ImageLoader.load(headFrame, ResourceUtils2.toUrl(im.zego.lyricview.R.drawable.trans_1px));
            // 清空动画
            svgaImage.setVisibility(INVISIBLE);
        } else {
            // 是svga格式
            if (headFrameUrl.endsWith(".svga")) {
                headFrame.setVisibility(INVISIBLE);
                svgaImage.setVisibility(VISIBLE);
                SVGAImageLoader.loadUrlIntoView(svgaImage, headFrameUrl);
            } else {
                // 是普通图片
                svgaImage.setVisibility(INVISIBLE);
                headFrame.setVisibility(VISIBLE);
                ImageLoader.load(headFrame, headFrameUrl);
            }
        }
    }

    public void setIvHeadImg(String url) {
        ImageLoader.loadImageWithPlaceholder(getContext(), headImage, url, R.drawable.ml);
    }

    /**
     * isColor only toggles the ring view; the ring drawable is rebuilt either way with a
     * transparent fill, color as stroke, radius 360 and size as stroke width.
     */
    public void setHeadBackground(String headUrl, boolean isColor, int size, int color) {
        circleBg.setVisibility(isColor ? VISIBLE : GONE);
        GradientDrawable bgDrawable = DrawableUtils.createRoundedStrokedDrawable(
                ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent),  // 使用透明色作为底色
                color,
                360,
                size
        );
        circleBg.setBackground(bgDrawable);

        ImageLoader.loadImageWithPlaceholder(getContext(), headImage, headUrl, R.drawable.ml);
    }

    public void setIvHeadImg(int resId) {
        // Passes an empty url, leaving resId as the placeholder image.
        ImageLoader.loadImageWithPlaceholder(getContext(), headImage, "", resId);
    }

    public void setLabel(boolean isShow, String type) {
        // -1 leaves the label's current bottom margin untouched.
        setLabel(isShow, type, -1);
    }

    public void setLabel(boolean isShow, String type, int bottomMargin) {
        // 设置评价标签父布局
        if (isShow) {
            reviewBadge.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.VISIBLE);
            // Zero is a valid margin; only negative values skip the change.
            if (bottomMargin >= 0) {
                LayoutParams layoutParams = (LayoutParams) labelText.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(bottomMargin);
                labelText.setLayoutParams(layoutParams);
            }
        } else {
            reviewBadge.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
        }
        // type is loaded into the avatar image as a url whether or not the label is shown.
        ImageLoader.loadImageWithPlaceholder(getContext(), headImage, type, R.drawable.ml);
    }

    public void setHead(String headPath, PropHeadFrame propHeadFrame, int sizeDp, int colorSize, int colorInt) {
        setSize(sizeDp, sizeDp);
        // Runs after setSize so the frame views already have their new params; a colorSize above
        // zero takes the ring path.
        setIvHeadFrame(propHeadFrame);
        if (colorSize > 0) {
            setHeadBackground(headPath, true, colorSize, colorInt);
        } else {
            setIvHeadImg(headPath);
        }
    }

    public void setIvHeadFrame(PropHeadFrame propHeadFrame) {
        // Clears first, so a PropHeadFrame that yields no url leaves no earlier frame on screen.
        setIvHeadFrame("");
        String url = PropHeadFrame.getHeadFrameUrl(propHeadFrame);
        if (!TextUtils.isEmpty(url)) {
            setIvHeadFrame(url);
        }
    }
}
