package com.sollavo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import elvemex.DensityUtils;

/**
 * The floating mini room shown while a room runs in the background: the room cover, which opens
 * the room again, and a close mark, which leaves it.
 */
public class WoWoMiniChatRoomView extends FrameLayout {
    private final ImageView coverImage;
    private MiniChatRoomBean roomBean;
    private Listener listener;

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
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && roomBean != null) {
                    listener.onRoomClick(getContext(), roomBean);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && roomBean != null) {
                    listener.onCloseClick(roomBean);
                }
            }
        });
    }

    public void bindRoom(MiniChatRoomBean bean) {
        roomBean = bean;
        if (bean != null) {
            setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), coverImage, bean.getCover());
        } else {
            setVisibility(GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public MiniChatRoomBean getRoom() {
        return roomBean;
    }

    public void reset() {
        roomBean = null;
        listener = null;
        setVisibility(GONE);
    }
}
