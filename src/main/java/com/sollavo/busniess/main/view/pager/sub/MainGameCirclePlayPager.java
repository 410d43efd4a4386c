/*
 * Runs a fast-match screen. A button starts a match request, a radar-style animation plays while
 * it runs, and a matched user is confirmed through CpApi before a single chat opens. A click sets
 * matchPending, calls GameInviteApi.fetchDetail and posts a timeout runnable 3000 ms later. The
 * callback starts the animation only while matchPending is still true, and the timeout either
 * opens the chat or logs the failure and plays the idle animation. matchResult and pendingMessage
 * carry the response from the callback to the timeout, and animating refuses clicks until
 * playIdleAnimation's delayed step clears it. loadPlayers fills the tag cloud and sets the
 * remaining count that gates clicks, while onInvisible cancels posted steps and resets these
 * flags.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.app.account.manager.AccountManager;
import elvemex.ActivityStack;
import elvemex.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import elvemex.EventTracker;
import elvemex.DensityUtils;
import com.sollavo.busniess.chatroom.widget.CustomWaveView;
import com.sollavo.busniess.gamecircle.adapter.GameCirclePlayerAdapter;
import elvemex.GameInviteApi;
import elvemex.MemberOperationInfo;
import elvemex.BoyInvitorInfo;
import com.sollavo.busniess.gamecircle.dialog.GameDataPerfectDialog;
import com.sollavo.busniess.gamecircle.tagcloub.TagCloudView;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import elvemex.CpApi;
import com.sollavo.common.utils.ChatLauncher;
import elvemex.ScreenUtils;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * Game circle "Fast Match" entry page.
 * Shows the fast match button with a radar pulse animation, calls the match API
 * and opens a single chat with the matched user; loads the player cloud and the
 * remaining match count on first visibility and resets its state when hidden.
 */
public class MainGameCirclePlayPager extends BasePager {

    private final int clickIntervalMs = 3000;//Click interval
    private final int matchTimeoutMs = 3000;//Delay before checking the match result
    private FrameLayout matchAnimLayout;//Matching animation container
    private Handler handler;//Posts the delayed match steps
    /**
     * Makes the player list load on the first visible call only; later visible calls only reset
     * the views.
     */
    private boolean firstVisible = true;
    /**
     * Set while fetchBoyInvitors is in flight, so overlapping calls from the click and dialog
     * paths start a single request.
     */
    private boolean loadingPlayers = false;
    private boolean animating = false;//Match animation flag
    private boolean matchPending = false;//Delayed match check not yet run
    private TagCloudView tagCloud;
    private GameCirclePlayerAdapter playerAdapter;
    private TextView descText;
    private CustomWaveView primaryWaveView, secondaryWaveView;
    private final static String VIEW_TAG = "100000392";//Click view event point
    private ImageView centerAvatar;
    private Activity activity;
    /**
     * Time of the last click that passed the count check, compared against clickIntervalMs.
     */
    private long lastClickTime;
    /**
     * Stays 0 until loadPlayers succeeds, so clicks before then take the exhausted branch.
     */
    private int remainingTimes;//Remaining match chances today
    private String pendingMessage;//Pending message or toast to show
    private MemberOperationInfo matchResult;//Match result
    private SVGAImageView matchAnimView;
    private ImageView matchAnimImage;
    private MainGameCirclePager parentPager;//Hosting pager, shows the profile dialog

    public MainGameCirclePlayPager(@NonNull FragmentActivity context, MainGameCirclePager pager) {
        super(context);
        // handleMessage adds nothing; the handler serves for postDelayed runnables and for
        // cancelling them all at once.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        this.activity = context;
        parentPager = pager;
        initViews(context);
    }

    private void initViews(FragmentActivity context) {
        inflate(context, R.layout.main_game_circle_play_pager, this);
        matchAnimLayout = findViewById(R.id.fl_match_anim);
        primaryWaveView = findViewById(R.id.wv_anim);
        secondaryWaveView = findViewById(R.id.wv_anim2);
        matchAnimImage = findViewById(R.id.svga_match_anim);
        centerAvatar = findViewById(R.id.iv_center_avatar);
        tagCloud = findViewById(R.id.tag_cloud);
        matchAnimView = findViewById(R.id.tv_game_match);
        descText = findViewById(R.id.tv_game_match_desc);

        // The primary wave view becomes a square as wide as the screen, matching the max radius of
        // half the screen width set in setupWaveViews.
        ViewGroup.LayoutParams lp = primaryWaveView.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(activity);
        lp.height = lp.width;
        setupWaveViews();
        // Loads the current account's head image as a circle with a 1 dp border.
        ImageLoader.loadCircle(activity, centerAvatar, AccountManager.getInstance(activity).getHeadImg(), (float) DensityUtils.dp2px(1), Color.parseColor("#99A0D6D5"));

        playerAdapter = new GameCirclePlayerAdapter();
        tagCloud.setAdapter(playerAdapter);
        //Entry click event, launch matching
        matchAnimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracked before any check, so throttled and exhausted clicks are counted too.
                EventTracker.trackEvent(VIEW_TAG);
                if (remainingTimes > 0) {
                    long time = System.currentTimeMillis();
                    // Example: a second click 1200 ms after the first is refused with a message;
                    // one at 3100 ms goes through.
                    if (time - lastClickTime < clickIntervalMs) {
                        LogUtil.logMessage("您的操作过于频繁");
                        return;
                    }
                    // Updated before the animating check, so a click refused because of a running
                    // animation still restarts the 3000 ms window.
                    lastClickTime = System.currentTimeMillis();
                    if (animating) {//Animation already in progress, block clicks
                        return;
                    }
                    // Marks the request as inside its timeout. The delayed runnable clears it, so
                    // a response that arrives later no longer starts the animation.
                    matchPending = true;
                    GameInviteApi.fetchDetail(new ResultCallback2<MemberOperationInfo>() {
                        @Override
                        public void onSuccess(MemberOperationInfo result) {
                            matchResult = result;
                            //forcePop == 1: show the profile dialog instead of the match animation
                            if (matchResult != null) {
                                if (matchResult.getForcePop() == 1) {
                                    // Removes the pending timeout runnable along with any other
                                    // posted steps. The dialog path then owns the outcome, and no
                                    // failure message or idle animation follows.
                                    handler.removeCallbacksAndMessages(null);
                                    parentPager.showPerfectDialog(1, new GameDataPerfectDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirmed() {
                                            // After confirmation the match is fetched again and
                                            // the chat opens directly. playIdle is false because
                                            // no match animation was started on this path.
                                            parentPager.initViews();
                                            GameInviteApi.fetchDetail(new ResultCallback2<MemberOperationInfo>() {
                                                @Override
                                                public void onSuccess(MemberOperationInfo result) {
                                                    matchResult = result;
                                                    openChatWithMatch(false);
                                                }

                                                @Override
                                                public void onFailure(int code, String message) {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        LogUtil.logMessage(message);
                                                    }
                                                }
                                            });
                                            loadPlayers();
                                        }

                                        @Override
                                        public void onClose() {
                                            // Closing the dialog only rebuilds the parent and
                                            // refreshes the players; no match is attempted.
                                            parentPager.initViews();
                                            loadPlayers();
                                        }
                                    });
                                } else {
                                    // The animation starts only while the timeout has not fired
                                    // yet. A null result still plays it, and the timeout then
                                    // reports that no user was matched.
                                    if (matchPending) {
                                        playMatchAnimation();
                                    }
                                    loadPlayers();
                                }
                            } else {
                                if (matchPending) {
                                    playMatchAnimation();
                                }
                                loadPlayers();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Kept for the timeout runnable, which logs it when no result arrived.
                            pendingMessage = message;
                            if (matchPending) {
                                playMatchAnimation();
                            }
                            loadPlayers();
                        }
                    });
                    //Navigate if matched within 3s, else reset
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 3000 ms after the click whether or not the response came back.
                            // A response that arrives later finds matchPending false and skips the
                            // animation.
                            matchPending = false;
                            if (matchResult != null) {
                                // forcePop results are handled by the dialog path, which also
                                // removes this runnable when it has the chance.
                                if (matchResult.getForcePop() != 1) {
                                    openChatWithMatch(true);
                                }
                            } else {
                                if (TextUtils.isEmpty(pendingMessage)) {
                                    // Falls back to a default no-match message when the failure
                                    // callback gave none or has not run.
                                    pendingMessage = "未匹配到用户,请稍后再试";
                                }
                                LogUtil.logMessage(pendingMessage);
                                playIdleAnimation();
                            }
                            // Cleared so the next click starts without the previous result or
                            // message.
                            matchResult = null;
                            pendingMessage = "";
                        }
                    }, matchTimeoutMs);
                } else {
                    // With no chances left, the description shows the exhausted text in place of
                    // the remaining count.
                    LogUtil.logMessage("今日速配机会已用完，明天再来吧");
                    descText.setText("今日速配机会已用完");
                }
            }
        });
    }

    private void openChatWithMatch(boolean playIdle) {
        if (matchResult != null) {
            // The target fields are read before the async confirm, because matchResult is set to
            // null by the callbacks and by the timeout runnable.
            String accid = matchResult.getTargetAccid();
            String inviteCode = matchResult.getTargetInviteCode();
            String nickName = matchResult.getTargetNickName();
            CpApi.getInstance().confirm(accid, "", new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    CpApi.getInstance().clearPending();
                    // Any single chat already on the activity stack is finished first, so the
                    // matched chat replaces it.
                    Activity activity = ActivityStack.findActivity(WoWoActSingleChat.class.getCanonicalName());
                    if (activity != null) {
                        activity.finish();
                    }
                    ChatLauncher.openSingleChat(MainGameCirclePlayPager.this.activity, inviteCode, accid, nickName);
                    matchResult = null;
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        LogUtil.logMessage(message);
                    }
                    matchResult = null;
                }
            });
        }

        // The idle animation is posted 300 ms later whether or not the confirm succeeds, since it
        // is queued right after the call returns.
        if (playIdle) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playIdleAnimation();
                }
            }, 300);
        }
    }

    private void loadPlayers() {
        if (loadingPlayers) {
            return;
        }
        loadingPlayers = true;
        GameInviteApi.fetchBoyInvitors(new GameInviteApi.BoyInvitorsCallback() {
            @Override
            public void onSuccess(List<BoyInvitorInfo> players, int matchTimes) {
                loadingPlayers = false;
                // The cloud's data is replaced, not appended, on each load.
                playerAdapter.getData().clear();
                playerAdapter.getData().addAll(players);
                playerAdapter.notifyDataSetChanged();
                // Example: matchTimes 2 shows the remaining text with 2, while 0 or less shows the
                // exhausted text. remainingTimes stores the value either way, so clicks are
                // refused whenever it is not positive.
                if (matchTimes > 0) {
                    descText.setText("今日剩余" + matchTimes + "次");
                } else {
                    descText.setText("今日速配机会已用完");
                }
                remainingTimes = matchTimes;
            }

            @Override
            public void onFailure(String message) {
                // On failure remainingTimes keeps its previous value.
                loadingPlayers = false;
                if (!TextUtils.isEmpty(message)) {
                    LogUtil.logMessage(message);
                }
            }
        });
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        if (visible && firstVisible) {
            firstVisible = false;
            loadPlayers();
        }
        // The button animation is reloaded on every visible call, since onInvisible stops it.
        SVGAImageLoader.loadIntoView(matchAnimView, "game_match_button.svga");
        //0 while the cloud is hidden, 1 while shown
        tagCloud.showState = 1;
        // Scale is restored to full because playMatchAnimation shrinks the cloud to 0 and
        // onInvisible does not grow it back.
        tagCloud.setScaleX(1.0F);
        tagCloud.setScaleY(1.0F);
    }

    @Override
    public void onInvisible(boolean visible) {
        super.onInvisible(visible);
        // Cancels the timeout, the delayed second wave and the idle hide step. The layout is
        // hidden and animating is cleared here directly because those posted steps will not run;
        // otherwise clicks would stay refused.
        handler.removeCallbacksAndMessages(null);
        matchAnimView.stopAnimation();
        tagCloud.showState = 0;
        primaryWaveView.stop();
        secondaryWaveView.stop();
        matchAnimLayout.setVisibility(View.GONE);
        matchResult = null;
        pendingMessage = "";
        matchPending = false;
        animating = false;
    }

    private void playMatchAnimation() {
        // Set first, so clicks are refused until playIdleAnimation's delayed step clears it.
        animating = true;
        tagCloud.showState = 0;
        // Over 500 ms the cloud shrinks to nothing while the animation layout grows from nothing
        // in its place.
        ObjectAnimator cloudAlphaX = ObjectAnimator.ofFloat(tagCloud, "scaleX", 1.f, 0.f);
        ObjectAnimator cloudAlphaY = ObjectAnimator.ofFloat(tagCloud, "scaleY", 1.f, 0.f);
        cloudAlphaX.setDuration(500);
        cloudAlphaY.setDuration(500);
        ObjectAnimator animAlphaX = ObjectAnimator.ofFloat(matchAnimLayout, "scaleX", 0.f, 1.f);
        ObjectAnimator animAlphaY = ObjectAnimator.ofFloat(matchAnimLayout, "scaleY", 0.f, 1.f);
        animAlphaX.setDuration(500);
        animAlphaY.setDuration(500);
        // One full turn every 3000 ms at constant speed, repeating without end.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(matchAnimImage, "rotation", 0.f, 360f);
        animRotate.setDuration(3000);
        animRotate.setRepeatCount(ObjectAnimator.INFINITE);//Infinite loop
        animRotate.setRepeatMode(ObjectAnimator.RESTART);//Restart from the beginning on each repeat
        animRotate.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(cloudAlphaX, cloudAlphaY, animAlphaX, animAlphaY, animRotate);
        set.start();

        // Made visible as the scale-up starts, so the growth from 0 can be seen.
        matchAnimLayout.setVisibility(View.VISIBLE);
        primaryWaveView.start();
        // The second wave starts 500 ms after the first, so their rings are offset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondaryWaveView.start();
            }
        }, 500);
    }

    private void playIdleAnimation() {
        // Reverses playMatchAnimation: over 500 ms the cloud grows back and the animation layout
        // shrinks away.
        tagCloud.showState = 1;
        ObjectAnimator showAlphaX = ObjectAnimator.ofFloat(tagCloud, "scaleX", 0.f, 1.f);
        ObjectAnimator showAlphaY = ObjectAnimator.ofFloat(tagCloud, "scaleY", 0.f, 1.f);
        showAlphaX.setDuration(500);
        showAlphaY.setDuration(500);
        ObjectAnimator hideAlphaX = ObjectAnimator.ofFloat(matchAnimLayout, "scaleX", 1.f, 0.f);
        ObjectAnimator hideAlphaY = ObjectAnimator.ofFloat(matchAnimLayout, "scaleY", 1.f, 0.f);
        hideAlphaX.setDuration(500);
        hideAlphaY.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(showAlphaX, showAlphaY, hideAlphaX, hideAlphaY);
        set.start();
        primaryWaveView.stop();
        secondaryWaveView.stop();
        // After the 500 ms shrink the layout is removed and animating is cleared, which lets the
        // button start a new match.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                matchAnimLayout.setVisibility(View.GONE);
                animating = false;
            }
        }, 500);
    }

    private void setupWaveViews() {
        // Both waves grow from a 60 dp radius to half the screen width, the edge of the square
        // primary view sized in initViews.
        int parentMinSize = ScreenUtils.getScreenWidth(activity);
        primaryWaveView.setInitialRadius(DensityUtils.dp2px(60));
        primaryWaveView.setMaxRadius(parentMinSize / 2);
        primaryWaveView.setMaxAlpha(100);
        primaryWaveView.setMaxSpeed(1000);
        primaryWaveView.setStrokeWidth(DensityUtils.dp2px(1));
        primaryWaveView.setStyle(Paint.Style.STROKE);
        primaryWaveView.setColors(0xA0D6D5, 0xA0D6D5);

        secondaryWaveView.setInitialRadius(DensityUtils.dp2px(60));
        secondaryWaveView.setMaxRadius(parentMinSize / 2);
        secondaryWaveView.setMaxAlpha(100);
        secondaryWaveView.setMaxSpeed(1000);
        secondaryWaveView.setStrokeWidth(DensityUtils.dp2px(1));
        secondaryWaveView.setStyle(Paint.Style.STROKE);
        secondaryWaveView.setColors(0xA0D6D5, 0xA0D6D5);
    }


}
