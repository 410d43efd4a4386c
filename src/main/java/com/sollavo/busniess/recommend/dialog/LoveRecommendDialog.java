/*
 * Shows a recommendation card for one user, with a 30-second countdown drawn on its action button.
 * bindRecommend fills the card and plays a bell animation with sound. When the animation ends, it
 * reveals the avatar with a fade and a pulsing wave. A main-thread Handler lowers the shared
 * countdownSeconds once a second and redraws the button text. The go button, the close button and
 * the countdown running out report actions 1, 2 and 3 to the RecommendListener, and each of these
 * paths cancels pending ticks first.
 */
package com.sollavo.busniess.recommend.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import elvemex.AnimationStateListener;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import elvemex.EventTracker;
import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import com.sollavo.busniess.chatroom.widget.CustomWaveView;
import elvemex.AudioPlayer;
import com.sollavo.busniess.mine.view.widget.LiveSexAgeView;
import com.sollavo.busniess.recommend.listener.RecommendListener;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import elvemex.DrawableUtils;
import elvemex.UserInfo3;
import elvemex.ScreenUtils;
import com.xyz.wowokaihei.R;

/**
 * Custom RelativeLayout that draws the recommendation card and owns its countdown, sound player
 * and animations until release is called.
 */
public class LoveRecommendDialog extends RelativeLayout {


    private RoundCornerRelativeLayout cornerLayout;

    private ImageView iconBgView;
    private ImageView avatarView;
    private GradientDrawable borderDrawable;

    private FrameLayout iconFrame;
    private TextView nickNameView;
    private LiveSexAgeView sexAgeView;
    private TextView descView;
    private String descText;
    private TextView goTextView;
    private CustomWaveView waveView;

    private ImageView closeView;

    private RecommendListener listener;

    private AudioPlayer soundPlayer=  new AudioPlayer();

    private SVGAImageView animView;

    /**
     * Starting value that bindRecommend resets the countdown to on each call.
     */
    private final int maxCountdown = 30;

    private String successMessage = "恋爱铃响起，恭喜你们匹配成功";


    /**
     * Shared between bindRecommend, which resets it, and countdownHandler, which decrements it on
     * every tick.
     */
    private int countdownSeconds = maxCountdown;

    public LoveRecommendDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoveRecommendDialog(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs after the field initializers, so countdownHandler and soundPlayer already exist when
     * the click listeners below capture them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.love_recommend_dialog, this);

        cornerLayout=findViewById(R.id.rl_corner);

        iconFrame=findViewById(R.id.fr_icon);
        waveView=findViewById(R.id.wave_view);
        animView=findViewById(R.id.siv_anim);
        iconBgView=findViewById(R.id.iv_icon_bg);
        avatarView=findViewById(R.id.im_icon);
        nickNameView=findViewById(R.id.nickName);
        sexAgeView=findViewById(R.id.sex_age);
        descView=findViewById(R.id.tv_dsc);
        goTextView=findViewById(R.id.tv_go);
        closeView=findViewById(R.id.im_close);

        borderDrawable =  DrawableUtils.createRoundDrawable(ResourceUtils.parseColor(""),DensityUtils.dp(82));
        GradientDrawable artBgDrawale=  DrawableUtils.createRoundDrawable(ResourceUtils.parseColor(""),DensityUtils.dp(68));
        iconBgView.setBackground(artBgDrawale);

        int statusBarHeight= ScreenUtils.getStatusBarHeight(context);

        RelativeLayout.LayoutParams layoutParams= (LayoutParams) cornerLayout.getLayoutParams();

        // Keep the card below the status bar, or use a fixed offset when its height is unknown
        if(statusBarHeight>0)
        {
            layoutParams.topMargin=statusBarHeight;

        }
        else
        {
            layoutParams.topMargin=DensityUtils.dp(40);
        }

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pending ticks are cancelled before action 2 is reported, so a timeout action 3
                // cannot follow a close.
                countdownHandler.removeCallbacksAndMessages(null);
                if(listener!=null)
                {
                    listener.onAction(2);
                }
                EventTracker.trackEvent("");
            }
        });
        // The avatar stays hidden until the bell animation's onEnd makes it visible.
        iconBgView.setVisibility(GONE);
        avatarView.setVisibility(GONE);

        // The wave ring grows from 34dp to 41dp with a 1dp translucent white stroke around the
        // avatar.
        waveView.setInitialRadius(DensityUtils.dp(34));
        waveView.setMaxRadius(DensityUtils.dp(41));
        waveView.setMaxAlpha(100);
        waveView.setMaxSpeed(1000);
        waveView.setStrokeWidth(DensityUtils.dp(1));
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColors(0x1AFFFFFF,0x26FFFFFF);
    }

    /**
     * Stores the listener, fills the card from user and restarts the countdown from 30. user must
     * not be null, because its getters are called directly.
     */
    public void bindRecommend(UserInfo3 user, RecommendListener listener)
    {
        this.listener=listener;

        GradientDrawable gradientDrawable= DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.svglibrary.R.color.white), DensityUtils.dp(22));
        goTextView.setBackground(gradientDrawable);

       ImageLoader.load(getContext(),avatarView,user.getHeadImage(), DensityUtils.dp(2),ResourceUtils.parseColor(""));



        nickNameView.setText( user.getNickName());
        sexAgeView.setAgeAndSex(user.getAge(),user.getSex());

        // Kept so onEnd can put the signature back after onStart has replaced it with
        // successMessage.
        descText= user.getSignature();




       iconBgView.setVisibility(GONE);
       avatarView.setVisibility(GONE);

        iconFrame.setBackground(null);
        // Resetting here lets a rebind start a full 30 seconds again, instead of continuing the
        // previous count.
        countdownSeconds = maxCountdown;
        SpannableStringBuilder spannableString =new SpannableStringBuilder("" + countdownSeconds + "") ;
        // The span range runs from length minus the digit count to the end, which covers the
        // number's digits. For 30, that is the last two characters. The true flag makes 13 a dip
        // size.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true),spannableString.length() - String.valueOf(countdownSeconds).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF3F7F), spannableString.length() - String.valueOf(countdownSeconds).length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        goTextView.setText(spannableString);

                // The bell animation drives the reveal: onStart shows the success text and starts
                // the sound, and onEnd stops the sound and brings in the avatar.
                SVGAImageLoader.loadIntoViewOnce(animView, "love_recommend_bell.svga", new AnimationStateListener() {



                    @Override
                    public void onStart() {

                        iconFrame.setBackground(null);

                        iconBgView.setVisibility(GONE);
                        avatarView.setVisibility(GONE);
                        descView.setText(successMessage);
                        soundPlayer.play("love_recommend_bell.mp3", true, new AudioPlayer.OnFinishedListener() {
                            @Override
                            public void onFinished() {

                                // The player is stopped here when playback finishes, and again in
                                // onEnd in case the animation ends first.
                                soundPlayer.stop();
                            }
                        });
                    }

                    @Override
                    public void onEnd() {
                        descView. setText(descText);
                        // Alpha is set to zero before the avatar is made visible, so the fade
                        // below starts from invisible rather than flashing in.
                        iconFrame.setAlpha(0f);
                        avatarView.setVisibility(VISIBLE);
                        soundPlayer.stop();
                        fadeIn(iconFrame);
                        waveView.start();
                    }
                });

        goTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown before reporting action 1, so no timeout follows an
                // accepted recommendation.
                countdownHandler.removeCallbacksAndMessages(null);
                if(listener!=null)
                {
                    listener.onAction(1);

                }
                EventTracker.trackEvent("");
            }
        });

        EventTracker.trackEvent("");

        // Clearing the queue before scheduling keeps only one tick pending. Without it, a second
        // bindRecommend would leave two ticks queued, and the count would drop twice per second.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0,1000);


    }

    private void fadeIn(View view) {
        // Animates the view's alpha from 0 to 1 over 500 ms.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    // Ticks once per second; when the countdown runs out the listener gets action 3
    private Handler countdownHandler =  new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Trace: the first tick turns 30 into 29. The 30th tick reaches 0, shows 0 and takes
            // the else branch.
            countdownSeconds--;

            SpannableStringBuilder spannableString =new SpannableStringBuilder("" + countdownSeconds + "") ;
            spannableString.setSpan(new AbsoluteSizeSpan(13, true),spannableString.length() - String.valueOf(countdownSeconds).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF3F7F), spannableString.length() - String.valueOf(countdownSeconds).length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            goTextView.setText(spannableString);

            // While at least one second remains, the next tick is scheduled one second later. The
            // removal first keeps a single message in the queue.
            if(countdownSeconds>=1)
            {
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessageDelayed(0,1000);
            }
            else
            {
                // At zero no further tick is scheduled, so action 3 is reported once for each
                // countdown.
                countdownHandler.removeCallbacksAndMessages(null);
                if(listener!=null)
                {
                    listener.onAction(3);

                }

            }
        }
    };

    /**
     * Stops everything this view started: pending ticks, which would otherwise still reach the
     * listener, plus the wave, the sound and the SVGA animation.
     */
    public void release()
    {
        countdownHandler.removeCallbacksAndMessages(null);
        if (waveView != null) {
            waveView. stop();
        }
        if(soundPlayer!=null)
        {
            soundPlayer.stop();
        }
        if(animView!=null)
        {
            animView. stopAnimation();
        }

    }



}
