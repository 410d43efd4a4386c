/*
 * Shows the room cover over a rounded gray backdrop with a status animation, and reports taps on
 * the cover area and the close button to a Listener. Attaching to a window loads the animation and
 * subscribes to the EventBus. Detaching or reset stops the animation, clears the room and
 * callback, hides the view and unsubscribes. A reset view stays empty until setRoomInfo and
 * setMiniChatRoomCallback are called again.
 */
package com.sollavo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.EventBus;
import elvemex.ResourceUtils;
import elvemex.ValueHolder;

public class WoWoMiniChatRoomView extends RelativeLayout implements View.OnClickListener, Observer {
    private RelativeLayout playerLayout;
    private ImageView coverImage;
    private FrameLayout grayBg;
    private Drawable grayBgDrawable;
    private SVGAImageView statusSvga;
    private ImageView closeButton;

    private Context context;
    private MiniChatRoomBean roomBean;

    private Listener callback;

    public WoWoMiniChatRoomView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WoWoMiniChatRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_mini_chat_room, this);
        playerLayout = findViewById(R.id.rl_player);
        coverImage = findViewById(R.id.iv_cover);
        grayBg = findViewById(R.id.fl_gray_bg);
        statusSvga = findViewById(R.id.iv_status);
        closeButton = findViewById(R.id.iv_close);
        grayBgDrawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.svglibrary.R.color.color_33000000), DensityUtils.dp2px(28));
        grayBg.setBackground(grayBgDrawable);
        playerLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setRoomInfo(MiniChatRoomBean bean) {
        roomBean = bean;
        // A null bean hides the whole view instead of showing an empty cover.
        if (roomBean != null) {
            setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, coverImage, bean.getCover());
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setMiniChatRoomCallback(Listener callback) {
        this.callback = callback;
    }

    public int getCloseClickRange() {
        return DensityUtils.dp2px(18);
    }

    @Override
    public void onClick(View view) {
        // Without a network both taps are ignored and the callback is not told.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                if (callback != null) {
                    callback.onCloseClick(roomBean);
                }
                break;
            case R.id.rl_player:
                if (callback != null) {
                    callback.onRoomClick(getContext(), roomBean);
                }
                break;
            default:
                break;
        }
    }

    //清楚所有内容
    public void reset() {
        roomBean = null;
        callback = null;
        statusSvga.stopAnimation();
        setVisibility(View.GONE);
        // Unsubscribing stops update from being called until the view is attached again.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SVGAImageLoader.loadIntoView(statusSvga, "mini_chat_room_anim.svga");
        // Subscribing here pairs with the unsubscribe in reset, which detaching calls.
        EventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        statusSvga.stopAnimation();
        // reset also clears the callback, so a view that is detached and attached again needs
        // setMiniChatRoomCallback before taps are reported.
        reset();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof ValueHolder) {
            ValueHolder appEvent = (ValueHolder) arg;
            switch (appEvent.getStatus()) {
                case 5:
                    // The callback is told before reset, because reset clears both the callback
                    // and the room it passes.
                    if (callback != null) {
                        callback.onCloseClick(roomBean);
                    }
                    reset();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both methods receive the room last set, which is null after reset.
     */
    public interface Listener {
        void onRoomClick(Context context, MiniChatRoomBean bean);

        void onCloseClick(MiniChatRoomBean bean);
    }
}
