/*
 * Shows a profile action button whose label depends on whose profile it is, plus a pop-up hint
 * that grows into view two seconds after another user's profile is set. Tapping the button reports
 * true through a single callback slot, and tapping the close icon hides the pop-up and clears its
 * image. The hint image is loaded only after the grow animation ends, so the pop-up appears before
 * its picture.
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

import androidx.annotation.Nullable;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.lib.common.utils.MainHandler;
import com.xyz.wowokaihei.R;

public class PerfectDataView extends RelativeLayout {

    private LinearLayout buttonLayout;
    //游戏图标，查看他人时隐藏
    private ImageView gameIcon;

    private RelativeLayout popupLayout;
    private ImageView hintIcon;
    private ImageView closeButton;
    private TextView editDataText;

    /**
     * Holds one listener; each set call replaces the previous one, and with none set a button tap
     * does nothing.
     */
    private ResultCallback3<Boolean> callback;

    public PerfectDataView(Context context) {
        super(context);
        initView(context);
    }

    public PerfectDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_perfect_data,this);

        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        gameIcon = (ImageView) findViewById(R.id.im_game_icon);
        popupLayout = (RelativeLayout) findViewById(R.id.rl_perfect_data_popup);
        hintIcon = (ImageView) findViewById(R.id.iv_hint);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        editDataText = (TextView) findViewById(R.id.tv_edit_data);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the image when the pop-up is hidden means the next showPopup starts
                // without a picture until its animation finishes.
                ImageLoader.clearImage(hintIcon);
                popupLayout.setVisibility(INVISIBLE);
            }
        });

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        });

    }



    public void reset(){

    }

    /**
     * On the viewer's own profile the pop-up is hidden and the button offers profile editing. For
     * anyone else the game icon is hidden and the label follows a priority: playing together beats
     * private chat, which beats adding a friend, so isFriend matters only when isPlayTogether is
     * false.
     */
    public void setState(boolean isSelf, boolean isFriend, boolean isPlayTogether) {
        if (isSelf) {//自己
            popupLayout.setVisibility(View.INVISIBLE);
            editDataText.setText(ResourceUtils.getString(R.string.edit_profile));
        } else {//他人的
            gameIcon.setVisibility(View.GONE);
            if (isPlayTogether) {//一起玩
                editDataText.setText("一起玩");
            } else if (isFriend) {//私聊
                editDataText.setText(ResourceUtils.getString(R.string.talk_privately));
            } else {//加好友
                editDataText.setText(ResourceUtils.getString(R.string.add_friend));
            }

            // Each call for another user schedules its own delayed pop-up on the main handler.
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopup();
                }
            },2000);
        }
    }

    /**
     * 弹窗
     */
    private void showPopup() {
        //初始缩放比例
        popupLayout.setScaleX(0);
        // Both axes start at zero so the pop-up has no size when it becomes visible, then it grows
        // to full scale in 500 ms, fast at first and slowing near the end.
        popupLayout.setScaleY(0);
        //设置该控件可见
        popupLayout.setVisibility(VISIBLE);
        //动画效果
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        //设置动画
        popupLayout.animate().setDuration(500)
                //放大比例设置
                .scaleX(1)
                .scaleY(1)
                //减速效果
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                     
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画结束后加载提示图片
                        ImageLoader.displayResource(hintIcon,R.drawable.icon_hint);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    public void setSingleCallback(ResultCallback3<Boolean> callback) {
        this.callback = callback;
    }


}
