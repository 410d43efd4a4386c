package com.sollavo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import elvemex.DensityUtils;

/**
 * The floating mini room shown while a room runs in the background: the room cover and a close
 * mark in its top corner. The float window around it turns taps into the listener's calls.
 */
public class WoWoMiniChatRoomView extends FrameLayout {
    private final ImageView coverImage;
    private MiniChatRoomBean roomBean;

    public interface Listener {
        void onRoomClick(Context context, MiniChatRoomBean info);

        void onCloseClick(MiniChatRoomBean info);
    }

    public WoWoMiniChatRoomView(Context context) {
        this(context, null);
    }

    public WoWoMiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtils.dp2px(60);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(size, size));
        TextView closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setGravity(Gravity.CENTER);
        LayoutParams closeParams = new LayoutParams(DensityUtils.dp2px(18), DensityUtils.dp2px(18));
        closeParams.gravity = Gravity.END | Gravity.TOP;
        addView(closeView, closeParams);
    }

    public void setRoomInfo(MiniChatRoomBean bean) {
        roomBean = bean;
        if (bean != null) {
            setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), coverImage, bean.getCover());
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The size of the close mark's corner, which the float window tests a tap against.
     */
    public int getCloseClickRange() {
        return DensityUtils.dp2px(18);
    }

    public void reset() {
        roomBean = null;
        setVisibility(GONE);
    }
}
