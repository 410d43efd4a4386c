/*
 * Shows a prompt panel with a single action button whose label and reported value come from
 * btnStatus. For someone else's profile, the panel appears after a 2000 ms delay. It scales up
 * from zero over 500 ms, and the content image is loaded when the animation ends. For the viewer's
 * own profile, the panel is hidden. The action button passes the current btnStatus to the
 * registered Consumer. The close button clears the image and hides the panel.
 */
package com.sollavo.busniess.mine.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.Consumer;
import elvemex.ThreadUtils2;

public class WoWoPerfectDataView extends RelativeLayout {
    //头像
    private ImageView iconView;

    //最中间的布局
    private RelativeLayout panel;
    private ImageView closeButton;
    private LinearLayout actionButton;
    //中间显示的图片
    private ImageView contentImage;
    //中间的按钮的文案
    private TextView btnText;
    //按钮的显示状态
    private int btnStatus;


    public void reset() {

    }


    public WoWoPerfectDataView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoPerfectDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.xyz.wowokaihei.R.layout.op, this);
        actionButton = findViewById(R.id.vy);
        iconView = findViewById(com.xyz.wowokaihei.R.id.md);
        panel = findViewById(R.id.a5c);
        contentImage = findViewById(R.id.r3);
        closeButton = findViewById(R.id.p7);
        btnText = findViewById(R.id.afn);
        // The image is cleared on close, so if the panel is shown again it stays blank until the
        // next animation end reloads it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.clear(contentImage);
                panel.setVisibility(View.INVISIBLE);
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last value passed to setBtnStatus, or 0 if it was never called. With
                // no callback set, the tap does nothing.
                if (callback != null) {
                    callback.accept(btnStatus);
                }
            }
        });
    }

    /**
     * true hides the panel right away. false posts showPanel to the main handler after 2000 ms.
     */
    public void setSelf(boolean self) {
        if (self) {
            panel.setVisibility(INVISIBLE);
        } else {
            //延迟弹出面板
            ThreadUtils2.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPanel();
                }
            }, 2000);
        }

    }

    /**
     * Values 1 to 4 each set their own label. Any other value is still stored and sent by the
     * action button, but the previous label text stays.
     */
    public void setBtnStatus(int status) {
        this.btnStatus = status;
        if (status == 1) {
            btnText.setText("编辑资料");
        } else if (status == 2) {
            btnText.setText("加好友");
        } else if (status == 3) {
            btnText.setText("私聊开黑");
        } else if (status == 4) {
            btnText.setText("一起玩");
        }
    }


    private void showPanel() {
        // Scale is set to 0 before the panel becomes visible, so it does not appear at full size
        // before the animation starts.
        panel.setScaleX(0);
        panel.setScaleY(0);
        panel.setVisibility(VISIBLE);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        panel
                .animate()
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLoader.loadResourceIntoView(contentImage, R.drawable.za);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Gets btnStatus when the action button is tapped. Set through setSingleCallback.
     */
    private Consumer<Integer> callback;

    public void setSingleCallback(Consumer<Integer> listener) {
        callback = listener;
    }
}
