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
import com.zalronix.li00IIlii0;
import com.sollavo.business.app.bus.AppEventBus;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class MiniChatRoomView extends RelativeLayout implements View.OnClickListener, Observer {
    private RelativeLayout playerLayout;
    private ImageView coverImage;
    private FrameLayout grayBg;
    private Drawable grayBgDrawable;
    private SVGAImageView statusSvga;
    private ImageView closeButton;

    private Context context;
    private MiniChatRoomBean roomBean;

    private MiniChatRoomCallback callback;

    public MiniChatRoomView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MiniChatRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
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

    public void bindRoom(MiniChatRoomBean bean) {
        roomBean = bean;
        if (roomBean != null) {
            setVisibility(View.VISIBLE);
            ImageLoader.loadDefault(context, coverImage, bean.getCover());
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setMiniChatRoomCallback(MiniChatRoomCallback callback) {
        this.callback = callback;
    }

    public int getCloseClickRange() {
        return DensityUtils.dp2px(18);
    }

    @Override
    public void onClick(View view) {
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
        statusSvga.iIilI0l();
        setVisibility(View.GONE);
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        li00IIlii0.l000(statusSvga, "mini_chat_room_anim.svga");
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        statusSvga.iIilI0l();
        reset();
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) o;
            switch (appEvent.getType()) {
                case 5:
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

    public interface MiniChatRoomCallback {
        void onRoomClick(Context context, MiniChatRoomBean bean);

        void onCloseClick(MiniChatRoomBean bean);
    }
}
