/*
 * Drives a full-screen prompt that invites a user to join a live voice room. checkPopup asks the
 * server whether to show it. If so, showAnimated records the time, starts an SVGA animation and
 * chooses one of two layouts from the user's popover style; otherwise resultCallback gets null at
 * once. The join and later buttons both run enterRoom, which uses fetchRoomId to get a room id and
 * opens that room. The close button either dismisses at once or, on the main tab with a config
 * switch and a preference both set, slides the bubble up and shrinks it into the lower right
 * before dismissing. Every dismissal passes null to resultCallback, so the caller learns that the
 * prompt is finished whether or not it was shown.
 */
package com.sollavo.busniess.main.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActMain;
import com.xyz.wowokaihei.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.ApiUrls;
import elvemex.AppContext;
import elvemex.BaseDialog;
import elvemex.ConfigManager;
import elvemex.Consumer;
import elvemex.DensityUtils;
import elvemex.StringCallback;
import elvemex.HttpClient;
import elvemex.PreferenceStore;
import elvemex.ResultCallback2;
import elvemex.ScreenUtils;
import elvemex.ToastUtils;

public class RoomPromptPopup extends BaseDialog {
    private TextView laterButton;
    private ImageView closeButton;
    private SVGAImageView animView;
    private RelativeLayout bubbleLayout;
    private TextView goldLabel;
    private TextView subtitleText;
    private ImageView joinButton;
    private ImageView decorImage;
    
    /**
     * This receives null either when checkPopup decides not to show or when the dialog is
     * dismissed. It must be set through setCallback before checkPopup runs, or the no-show case
     * reports nothing.
     */
    private Consumer resultCallback;
    /**
     * This flag is true while a room-id request is pending, so repeated taps on join or later send
     * only one request. Both outcomes of that request reset it.
     */
    private boolean inProgress;
    /**
     * The constructor's context is stored so later code can test whether it is WoWoActMain, read
     * the account and measure the screen.
     */
    private Context context;

    public RoomPromptPopup(Context context) {
        super(context, R.style.fi);
        this.context = context;
        setupViews(context);
    }

    private void setupViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.nc, null);
        setContentView(contentView);
        setupWindow();
        
        laterButton = findViewById(R.id.ao3);
        closeButton = findViewById(R.id.m6);
        animView = findViewById(R.id.a_t);
        bubbleLayout = findViewById(R.id.a5r);
        goldLabel = findViewById(im.zego.lyricview.R.id.tv_gold);
        subtitleText = findViewById(R.id.aht);
        joinButton = findViewById(R.id.sd);
        decorImage = findViewById(R.id.se);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button animates only when the host is WoWoActMain, the current tab is
                // "_Main", polling_min_red_switch is on, the main tab is checked and
                // key_is_show_mini_red_packet is true. Any other combination dismisses straight
                // away.
                if (RoomPromptPopup.this.context instanceof WoWoActMain) {
                    if ("_Main".equals(WoWoActMain.currentTab)) {
                        Boolean isMinRedSwitchEnabled = ConfigManager.getInstance().getBoolean("polling_min_red_switch", false);
                        if (isMinRedSwitchEnabled) {
                            // The button is hidden as soon as the switch is on, even on branches
                            // that then dismiss at once, so it cannot be tapped again while the
                            // animation runs.
                            closeButton.setVisibility(View.GONE);
                            if (!((WoWoActMain) RoomPromptPopup.this.context).isMainTabChecked()) {
                                dismiss();
                            } else if (PreferenceStore.getBoolean("key_is_show_mini_red_packet", false)) {
                                // The animation has two stages. The bubble first slides up 100dp,
                                // then moveToCornerAnimation starts its Y translation at that same
                                // -100dp, so the bubble does not jump between the stages.
                                slideUpAnimation(bubbleLayout, new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        moveToCornerAnimation(bubbleLayout, new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // The dialog is dismissed on both end and cancel of
                                                // the corner animation, so the dismiss listener, and
                                                // with it resultCallback, still runs if the
                                                // animation is cut short.
                                                dismiss();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {
                                                dismiss();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                });
                            } else {
                                dismiss();
                            }
                        } else {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Join and later do the same thing. They differ only in the click id they log, and
                // each id matches the show id that showAnimated logs for its layout: 100000469 for
                // style "2", 100000025 otherwise.
                enterRoom();
                ActivityLogger2.logClick("100000469");
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterRoom();
                ActivityLogger2.logClick("100000025");
            }
        });

        // Dismissal from any path, whether the close button, the corner animation or a successful
        // room fetch, ends here and passes null to the caller.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultCallback != null) {
                    resultCallback.accept(null);
                }
            }
        });
    }

    private void enterRoom() {
        // A tap that arrives while a fetch is pending is ignored rather than queued.
        if (inProgress) {
            return;
        }
        inProgress = true;
        fetchRoomId(new ResultCallback2<String>() {
            @Override
            public void onSuccess(String roomId) {
                // An empty room id shows a toast instead of opening a room. The dialog is
                // dismissed in both cases once the server has answered successfully.
                if (!TextUtils.isEmpty(roomId)) {
                    WoWoActChatRoomAudio.openRoom(AppContext.getContext(), roomId, 5);
                } else {
                    ToastUtils.show("暂无房间开播或操作过快，请稍后再试~");
                }
                dismiss();
                inProgress = false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the dialog stays open with the flag cleared, so the user can tap again
                // after the toast.
                inProgress = false;
                ToastUtils.show(errorMessage);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen, and showAnimated then places the visible bubble inside it
        // through bubbleLayout's top margin.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setCallback(Consumer callback) {
        this.resultCallback = callback;
    }

    /**
     * The request is posted with an empty parameter map. Any outcome other than code "200" with
     * data.show true, including a parse failure or a missing "data" object whose
     * NullPointerException is caught, falls through to the null callback.
     */
    public void checkPopup() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.newUserUpMikeGuideUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (TextUtils.equals("200", json.optString("code"))) {
                        boolean shouldShow = json.optJSONObject("data").optBoolean("show");
                        if (shouldShow) {
                            // Returning here skips the immediate callback; for the shown case, the
                            // caller is notified later by the dismiss listener.
                            showAnimated();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultCallback != null) {
                    resultCallback.accept(null);
                }
            }
        });
    }

    private void showAnimated() {
        // This stores the time of this show under "SisterLabel" before anything else runs.
        PreferenceStore.put("SisterLabel", System.currentTimeMillis());
        SVGAImageLoader.loadIntoView(animView, "wowo_upseat_anim.svga");
        show();

        int topMargin;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        
        // Style "2" switches to a compact layout: the SVGA, gold label, subtitle and later button
        // are hidden, the join button and decor image are shown, and the bubble is resized to
        // 250dp by 320dp.
        if (AccountManager.getInstance(context).getUserInfo() != null 
                && TextUtils.equals("2", AccountManager.getInstance(context).getUserInfo().getPopover_style())) {
            laterButton.setVisibility(View.GONE);
            animView.setVisibility(View.GONE);
            goldLabel.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            decorImage.setVisibility(View.VISIBLE);
            layoutParams.width = DensityUtils.dpToPx(250);
            layoutParams.height = DensityUtils.dpToPx(320);
            // The margin centers a 390dp-tall block vertically. For example, a 2000px screen at
            // density 3 gives (2000 - 1170) / 2 = 415px.
            topMargin = (ScreenUtils.getScreenHeight(context) - DensityUtils.dpToPx(390)) / 2;
            bubbleLayout.setBackgroundResource(R.drawable.a50);
            closeButton.setBackgroundResource(R.drawable.a51);
            scaleAnimation(joinButton, new float[]{1.0f, 1.1f});
            shakeAnimation(decorImage);
            ActivityLogger2.logShow("100000469");
        } else {
            // The default layout centers a 406dp-tall block the same way.
            topMargin = (ScreenUtils.getScreenHeight(context) - DensityUtils.dpToPx(406)) / 2;
            ActivityLogger2.logShow("100000025");
        }
        
        if (topMargin <= 0) {
            // A screen shorter than the block gives zero or less, so a fixed 246dp is used
            // instead. For example, a 1000px screen at density 3 gives 1000 - 1218 < 0, which
            // falls back to 738px.
            topMargin = DensityUtils.dpToPx(246);
        }
        
        layoutParams.topMargin = topMargin;
        bubbleLayout.setLayoutParams(layoutParams);
    }

    /**
     * The success callback gets "roomId" as returned, which may be empty. Every other outcome
     * calls onFailure with code -1.
     */
    public static void fetchRoomId(ResultCallback2<String> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.roomIdUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // The fallback message is used when the response cannot be parsed, and also when
                // it parses without a "msg" key.
                String errorMessage = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    errorMessage = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            // If "data" is missing, the resulting exception is caught and the call
                            // ends in onFailure.
                            callback.onSuccess(data.optString("roomId"));
                        }
                        // Returning here after success keeps the failure callback below from
                        // running as well.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, errorMessage);
                }
            }
        });
    }

    private AnimatorSet scaleAnimation(View view, float[] scaleValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleValues);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleValues);
        // With REVERSE mode and an infinite repeat count, each 500ms leg runs 1.0 to 1.1 and back,
        // so one full pulse takes one second.
        scaleX.setDuration(500L);
        scaleY.setDuration(500L);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }
        });
        // An interpolator set on the AnimatorSet applies to every child animator, so both axes
        // stay in step linearly.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        return animatorSet;
    }

    private AnimatorSet shakeAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                new float[]{0.0f, -DensityUtils.dpToPx(10)});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[]{0.0f, -DensityUtils.dpToPx(10)});
        translateX.setDuration(500L);
        translateY.setDuration(500L);
        translateX.setRepeatCount(ValueAnimator.INFINITE);
        translateY.setRepeatCount(ValueAnimator.INFINITE);
        translateX.setRepeatMode(ValueAnimator.REVERSE);
        translateY.setRepeatMode(ValueAnimator.REVERSE);
        translateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }
        });
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(translateX).with(translateY);
        animatorSet.start();
        return animatorSet;
    }

    private void slideUpAnimation(View view, Animator.AnimatorListener listener) {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[]{0.0f, -DensityUtils.dpToPx(100)});
        // The slide runs 300ms upward by 100dp. The caller's listener receives the end event that
        // chains the next stage.
        translateY.setDuration(300L);
        translateY.addListener(listener);
        translateY.setInterpolator(new AccelerateDecelerateInterpolator());
        translateY.start();
    }

    // Moves the view toward the lower right while shrinking and fading it out
    private AnimatorSet moveToCornerAnimation(View view, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        float[] scaleValues = new float[]{1.0f, 0.1f};
        
        float currentX = view.getX();
        float currentY = view.getY();
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);
        // The offsets aim the view's center, which is the default scale pivot, toward a corner
        // point inset by 9dp from the right and 101dp from the bottom. The 250dp and 320dp halves
        // match the style-2 bubble size set in showAnimated. dpToPx(75) / 2 uses integer division,
        // so 225px at density 3 becomes 112.
        float rightOffset = screenWidth - DensityUtils.dpToPx(75) / 2 - DensityUtils.dpToPx(9) - currentX - DensityUtils.dpToPx(250) / 2;
        float topOffset = screenHeight - DensityUtils.dpToPx(75) / 2 - DensityUtils.dpToPx(101) - currentY - DensityUtils.dpToPx(320) / 2;
        
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                new float[]{0.0f, rightOffset - DensityUtils.dpToPx(10)});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[]{-DensityUtils.dpToPx(100), topOffset - DensityUtils.dpToPx(105)});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleValues);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleValues);
        // The alpha reuses the scale values, so the bubble fades to 0.1 opacity rather than fully
        // out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, scaleValues);
        
        translateX.setDuration(500L);
        translateY.setDuration(500L);
        scaleX.setDuration(500L);
        scaleY.setDuration(500L);
        alpha.setDuration(500L);
        // Only translateX carries the listener. All five animators last 500ms, so its end matches
        // the end of the whole set.
        translateX.addListener(listener);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(translateX).with(translateY).with(scaleX).with(scaleY).with(alpha);
        animatorSet.start();
        return animatorSet;
    }
}
