/*
 * Displays a room background as an SVGA animation, a WebP image or a plain image, chosen from the
 * URL, and falls back to a drawable picked by room type. setBackground stores roomType and hides
 * both views before loading. Every failure callback calls showDefaultBackground, which depends on
 * that stored roomType. resetViews stops and clears the animation so no earlier background stays
 * visible.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.image.LoadStateListener;
import com.xyz.wowokaihei.R;

import elvemex.Consumer;
import elvemex.StringHelper;

public class WoWoRoomBgView extends RelativeLayout {

    private ImageView bgImageView;
    private SVGAImageView svgaView;
    /**
     * 用于保存房间类型，用来展示不同的默认房间背景
     * */
    private int roomType;

    public WoWoRoomBgView(Context context) {
        this(context, null);
    }

    public WoWoRoomBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoRoomBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.n9, this);
        svgaView = findViewById(R.id.a_u);
        bgImageView = findViewById(R.id.a0w);
    }

    /**
     * 设置背景，如果背景为空，则显示默认背景。
     * */
    public void setBackground(String url, int roomType) {
        // roomType is stored first because the load callbacks may call showDefaultBackground later
        // and need it.
        this.roomType = roomType;
        resetViews();
        // Room type 7 always uses its default drawable, whatever URL is given.
        if (StringHelper.isEmptyOrNull(url) || roomType == 7) {
            showDefaultBackground();
        } else {
            if (StringHelper.isSvga(url)) {
                svgaView.setVisibility(VISIBLE);
                SVGAImageLoader.loadUrlIntoViewWithCallback(svgaView, url, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Only a false result falls back; on success the animation stays as
                        // loaded.
                        if (!aBoolean) {
                            // 加载失败设置默认背景
                            showDefaultBackground();
                        }
                    }
                });
            } else if (StringHelper.isWebp(url)) {
                bgImageView.setVisibility(VISIBLE);
                // Only onStop acts, replacing the image with the default background; onStart and
                // onResult leave the view as the loader sets it.
                ImageLoader.loadImageWithCallback(bgImageView, url, -1, new LoadStateListener() {
                    @Override
                    public void onStop() {
                        showDefaultBackground();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(WebpDrawable loadResult) {

                    }
                });
            } else {
                bgImageView.setVisibility(VISIBLE);
                ImageLoader.loadImageWithPlaceholderListener(getContext(), bgImageView, url, R.drawable.kr, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirist) {
                        showDefaultBackground();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Calls resetViews again so a failed animation cannot show on top. Types without a branch,
     * including 0 and 1, fall back to kq; for example, roomType 5 gives kp.
     */
    public void showDefaultBackground() {
        resetViews();
        bgImageView.setVisibility(VISIBLE);
        int bgResId = R.drawable.kq;
        if (roomType == 2) {
            bgResId = R.drawable.ko;
        } else if (roomType == 3) {
            bgResId = R.drawable.ku;
        } else if (roomType == 5) {
            bgResId = R.drawable.kp;
        } else if (roomType == 4) {
            bgResId = R.drawable.kv;
        } else if (roomType == 6) {
            bgResId = R.drawable.kt;
        } else if (roomType == 7) {
            bgResId = R.drawable.ks;
        }
        bgImageView.setImageResource(bgResId);
    }

    /**
     * Passing null to setImageDrawable drops the previous animation frame. Both views end hidden,
     * so the caller must make one of them visible again.
     */
    public void resetViews() {
        svgaView.stopAnimation(false);
        svgaView.setImageDrawable(null);
        svgaView.setVisibility(GONE);
        bgImageView.setVisibility(GONE);
    }
}
