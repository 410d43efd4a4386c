/*
 * Shows a chat room background in one of two child views inflated from room_bg_view: an SVGA view
 * for SVGA URLs and an ImageView for WebP and other images. setBackground clears both views,
 * records the room type, then picks a loader by URL kind. Every load-failure path ends in
 * setDefaultBackground, which chooses a bundled drawable from the recorded room type. Because
 * failures arrive through callbacks, chatRoomType is stored before any loading starts.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalronix.SVGAImageView;
import com.zalronix.li00IIlii0;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.image.ImageLoadListener;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * 房间背景View
 */
public class RoomBgView extends RelativeLayout {

    private SVGAImageView svgaBg;
    private ImageView normalBg;

    /**
     * Room type last passed to setBackground; setDefaultBackground reads it, including from load
     * callbacks.
     */
    private int chatRoomType;

    public RoomBgView(Context context) {
        this(context, null);
    }

    public RoomBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.room_bg_view, this);
        svgaBg = findViewById(R.id.svga_bg);
        normalBg = findViewById(R.id.normal_bg);
    }

    public void setBackground(String bg, int chatRoomType) {
        this.chatRoomType = chatRoomType;
        //清空原背景
        hideBackgrounds();
        // An empty URL or room type 7 skips loading and uses the bundled drawable directly.
        if ((StringUtils.isEmpty(bg)) || chatRoomType == 7) {
            setDefaultBackground();
        } else {
            if (StringUtils.isSvgaUrl(bg)) {
                //svga背景
                svgaBg.setVisibility(VISIBLE);
                // The view, URL and callback go to li00IIlii0.l000; a false result switches to the
                // default background.
                li00IIlii0.l000(svgaBg, bg, new ResultCallback3<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (!result) {
                            setDefaultBackground();
                        }
                    }
                });
            } else if (StringUtils.isWebpUrl(bg)) {
                normalBg.setVisibility(VISIBLE);
                // -1 is passed through as given; onLoadStart and onWebpReady do nothing, so only a
                // failure changes what is shown.
                ImageLoader.displayImageWithCallback(normalBg, bg, -1, new ImageLoadListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFailed() {
                        setDefaultBackground();
                    }

                    @Override
                    public void onWebpReady(WebpDrawable drawable) {

                    }
                });
            } else {
                //普通图片
                normalBg.setVisibility(VISIBLE);
                // The default room drawable is passed along with the URL and the listener for this
                // load.
                ImageLoader.loadWithSizeAndListener(getContext(), normalBg, bg, R.drawable.bg_chat_room_background_default, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        setDefaultBackground();
                        // Returning false leaves Glide's own failure handling in place after the
                        // default image is set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded resource into normalBg itself.
                        return false;
                    }
                });
            }
        }
    }

    public void setDefaultBackground() {
        // Hides the SVGA view first, so only the ImageView stays visible with the bundled image.
        hideBackgrounds();
        normalBg.setVisibility(VISIBLE);
        // Types 2 to 7 each map to their own drawable; for example, type 6 gives the pk
        // background, and any other value, including 0, falls back to cp_three.
        int resId = chatRoomType == 2 ? R.drawable.bg_chat_room_background_cp_five
                : chatRoomType == 3 ? R.drawable.bg_chat_room_background_small_dark
                : chatRoomType == 5 ? R.drawable.bg_chat_room_background_cp_small_dark
                : chatRoomType == 4 ? R.drawable.bg_chat_room_background_small_dark_nine
                : chatRoomType == 6 ? R.drawable.bg_chat_room_background_pk
                : chatRoomType == 7 ? R.drawable.bg_chat_room_background_ktv
                : R.drawable.bg_chat_room_background_cp_three;
        normalBg.setImageResource(resId);
    }

    public void hideBackgrounds() {
        // Calls lIlI0iiI00(false) and clears the SVGA drawable before hiding, so a previous SVGA
        // background is not kept in the view.
        svgaBg.lIlI0iiI00(false);
        svgaBg.setImageDrawable(null);
        svgaBg.setVisibility(GONE);
        normalBg.setVisibility(GONE);
    }
}
