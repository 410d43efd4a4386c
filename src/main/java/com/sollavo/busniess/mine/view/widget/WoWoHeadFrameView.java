/*
 * Shows an avatar inside a decorative frame, with an optional badge overlay and an optional ring
 * behind the avatar. The frame is drawn either as an SVGA animation or as a static image, picked
 * by the URL suffix; the other view is hidden. setAvatarAndFrame is the usual entry point. It
 * sizes the frame and the avatar, resolves and shows the frame, then loads the avatar with or
 * without the ring. The other public setters can also be called on their own, and each one only
 * changes the child views it touches.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.PropHeadFrame;
import elvemex.ResourceUtils;
import elvemex.ResourceUtils2;
import elvemex.StringHelper;

public class WoWoHeadFrameView extends RelativeLayout {
    private SVGAImageView svgaImage;
    private ImageView frameImageView;
    private ImageView avatarView;
    private ImageView badgeView;
    private View avatarBg;
    private View frameContainer;


    public WoWoHeadFrameView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoHeadFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches the child views. Every setter uses these
     * fields without null checks, so both constructors must call this.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gr, this);

        svgaImage = findViewById(R.id.r1);
        frameImageView = findViewById(R.id.r0);
        avatarView = findViewById(R.id.f3);
        avatarBg = findViewById(R.id.aql);
        badgeView = findViewById(R.id.rg);
        frameContainer = findViewById(R.id.aqn);

    }

    public ImageView getIvAvatar() {
        return avatarView;
    }

    /**
     * w and h are in dp and are converted to px here. For example, 60dp at density 2 gives a 120px
     * frame, and the avatar gets 120 / 1.382 ≈ 86.8 before StringHelper.toIntOrZero. A centred
     * avatar of that size leaves room for the frame art around it.
     */
    public void setFrameSize(int w, int h) {

        w = DensityUtils.dpToPx(w);
        h = DensityUtils.dpToPx(h);


        {
            // One LayoutParams object is shared by both frame views, so the static and animated
            // frames always get the same size. No position rule is added, so they sit at the
            // parent's top-left.
            LayoutParams layoutParams = new LayoutParams(w, h);
            frameImageView.setLayoutParams(layoutParams);
            svgaImage.setLayoutParams(layoutParams);
        }

        {
            int avatarWidth = StringHelper.toIntOrZero(w / 1.382f);
            int avatarHeight = StringHelper.toIntOrZero(h / 1.382f);
            LayoutParams layoutParams = new LayoutParams(avatarWidth, avatarHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            avatarView.setLayoutParams(layoutParams);

            //设置badge的padding
            int pad = avatarWidth / 3;
            badgeView.setPadding(pad, pad, pad, pad);

        }
    }

    /**
     * An empty or null URL hides both frame views. It also loads a 1px transparent drawable into
     * the static view so an earlier frame image does not remain in it. The ".svga" check is
     * case-sensitive; any other suffix goes to the static image loader.
     */
    public void setIvHeadFrame(String url) {
        if (TextUtils.isEmpty(url)) {
            frameImageView.setVisibility(INVISIBLE);
            ImageLoader.setImage(frameImageView, ResourceUtils2.toUrl(im.zego.lyricview.R.drawable.trans_1px));

            svgaImage.setVisibility(INVISIBLE);
        } else {
            //头像框采用svga的
            if (url.endsWith(".svga")) {
                frameImageView.setVisibility(INVISIBLE);

                svgaImage.setVisibility(VISIBLE);
                SVGAImageLoader.loadUrlIntoView(svgaImage, url);
            } else {
                svgaImage.setVisibility(INVISIBLE);

                frameImageView.setVisibility(VISIBLE);
                ImageLoader.setImage(frameImageView, url);
            }
        }
    }

    public void setIvHeadImg(String url) {
        // R.drawable.ml is the placeholder for this load.
        ImageLoader.loadImageWithPlaceholder(getContext(), avatarView, url, R.drawable.ml);
    }

    /**
     * The show flag only changes the ring's visibility. The ring drawable is built and the avatar
     * is loaded in every case. The drawable takes a transparent fill, the given colour, 360 and
     * gap.
     */
    public void showAvatarBg(String url, boolean show, int color, int gap) {

        avatarBg.setVisibility(show ? View.VISIBLE : View.GONE);

        GradientDrawable gradientDrawable = DrawableUtils.createRoundedStrokedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent), color, 360, gap);
        avatarBg.setBackground(gradientDrawable);

        ImageLoader.loadImageWithPlaceholder(getContext(), avatarView, url, R.drawable.ml);
    }

    /**
     * Unlike the String overload, this hides the ring first. It passes an empty URL, with res as
     * the placeholder argument.
     */
    public void setIvHeadImg(int res) {
        avatarBg.setVisibility(View.GONE);
        ImageLoader.loadImageWithPlaceholder(getContext(), avatarView, "", res);
    }


    /**
     * When shown, the badge gets a dark rounded background with a 360dp radius. A res of 0 or less
     * loads a 1px transparent image, so only the dark circle is visible.
     */
    public void setBadge(boolean show, int res) {
        if (show) {
            badgeView.setVisibility(View.VISIBLE);

            //显示暗背景
            GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_4d000000), DensityUtils.dpToPx(360));
            badgeView.setBackground(gradientDrawable);

            if (res > 0) {
                badgeView.setImageResource(res);
            } else {
                badgeView.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    ////////////////////////////////AVATAR////////////////////////////////////////////////////////////////////////////////////////
    public void setAvatarWithStyle(String url, String headFrameStyleUrl, int frameSizeInDp) {
        PropHeadFrame frame = new PropHeadFrame();
        frame.setDynamicStyle(headFrameStyleUrl);
        setAvatarWithFrame(url, frame, frameSizeInDp);
    }

    public void setAvatarWithFrame(String avatarUrl, PropHeadFrame headFrame, int frameSizeInDp) {
        setAvatarAndFrame(avatarUrl, headFrame, frameSizeInDp, 0, 0);
    }

    /**
     * Order: size first so layout params exist before loading; a colour of 0 means no ring
     * background.
     */
    public void setAvatarAndFrame(String avatarUrl, PropHeadFrame headFrame, int frameSizeInDp, int avatarBgColor, int gap) {

        setFrameSize(frameSizeInDp, frameSizeInDp);

        setIvHeadFrame(headFrame);

        // A colour of 0 takes the plain path. setIvHeadImg(String) does not touch avatarBg, so a
        // ring shown by an earlier call stays visible.
        if (avatarBgColor != 0) {
            showAvatarBg(avatarUrl, true, avatarBgColor, gap);
        } else {
            setIvHeadImg(avatarUrl);
        }
    }

    /**
     * Clears the frame first, so an empty resolved URL leaves no frame from a previous call. The
     * URL comes from PropHeadFrame.getHeadFrameUrl.
     */
    public void setIvHeadFrame(PropHeadFrame headFrameStyleUrl) {

        setIvHeadFrame("");

        String headFrameUrl = PropHeadFrame.getHeadFrameUrl(headFrameStyleUrl);

        if (!TextUtils.isEmpty(headFrameUrl)) {
            setIvHeadFrame(headFrameUrl);
        }
    }
}
