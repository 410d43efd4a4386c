/*
 * Builds a seat panel for a live room that either offers a button to request a mic seat or shows a
 * red packet spin ring driven by speaking, depending on room type, mic state and account fields.
 * setData stores the seat info, and updateView chooses which sub-layouts, texts and icons show and
 * sets canSpin. While spinning is allowed, each startSpin call stamps lastSpinTime and starts a
 * 20-second main-thread tick when none is pending. Ticks keep the ring running while calls keep
 * arriving and poll the red packet status on every third tick. seatInfo, canSpin, lastSpinTime,
 * tickCount and the handler queue are shared by all of these paths.
 */
package com.sollavo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import elvemex.ActivityLogger2;
import elvemex.ActivityUtils;
import elvemex.AccountManager;
import elvemex.AnimationStateListener;
import elvemex.BlackGroupManager;
import elvemex.ClickGuard;
import elvemex.GiftTypeMapper;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.UpMicRequest;
import elvemex.PreferenceStore;
import elvemex.RedPacketResultDialog;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.EventBus;
import elvemex.ToastUtils;

public class WoWoUpSeatMakeMoneyView extends RelativeLayout {

    private RelativeLayout tipLayout;
    private RelativeLayout spinLayout;
    private TextView hintText;
    private TextView subHintText;
    private TextView actionText;
    private WoWoRingAnimalView ringView;
    private ImageView statusIcon;
    private ImageView spinIcon;

    private SVGAImageView svgaAnimView;
    private SVGAImageView moneyAnimView;

    /**
     * The only message code the handler uses; every cancel goes through
     * removeCallbacksAndMessages(null), so pending ticks are cleared regardless of this value.
     */
    private int timeoutWhat = 0;
    /**
     * Red packet status string treated as done: once seatInfo holds it, updateView takes its
     * finished branches for both on-mic and off-mic users.
     */
    private final String finishedStatus = "3";
    /**
     * Set only by updateView; startSpin does nothing while it is false, so spinning needs setData
     * or another refresh to have chosen a spin-capable branch first.
     */
    private boolean canSpin;

    private FrameLayout clickLayout;

    private LiveRoomInfo seatInfo;

    private ImageView newUserIcon;

    /**
     * Tick interval in milliseconds for the handler, also passed to the ring animation; with
     * tickLimit 3, the status poll runs every 60 seconds of continuous activity.
     */
    private final int delayMillis = 20000;
    /**
     * elapsedRealtime of the latest accepted startSpin; it is 0 after consumeSpinCard, which makes
     * isRecentlySpun false on the next tick.
     */
    private long lastSpinTime;

    /**
     * Hides the tip bubble and swaps in the new-user icon only when isNewUserIconVisible allows.
     * Both listener callbacks are empty, so the end of the ring animation has no effect here, and
     * the handler alone decides when to stop or restart the ring.
     */
    private void showRingAnimation() {
        spinIcon.setImageResource(R.drawable.lp);
        if (isNewUserIconVisible()) {
            tipLayout.setVisibility(View.INVISIBLE);
            newUserIcon.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.INVISIBLE);
            newUserIcon.setVisibility(View.GONE);
        }
        ringView.setVisibility(View.VISIBLE);
        ringView.animateProgress(60000, delayMillis, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Called repeatedly while the user talks. Each call refreshes lastSpinTime even when a tick is
     * already queued, which lets the next tick see recent activity and keep going. Only the first
     * call after the queue empties schedules a tick, restarts the ring and logs the show event.
     * Example: calls at 0s and 15s give one tick at 20s, where 20 - 15 = 5 < 10, so spinning
     * continues.
     */
    public void startSpin() {
        if (!canSpin) {
            return;
        }
        lastSpinTime = SystemClock.elapsedRealtime();
        if (uiHandler.hasMessages(timeoutWhat)) {
            return;
        }
        // Clears any stray messages before queuing the single tick, so two timers never run side
        // by side.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessageDelayed(timeoutWhat, delayMillis);
        showRingAnimation();
        ActivityLogger2.logShow("100000038", getMaterialid());

    }

    /**
     * Records the use of one mic card on the seat and zeroes the spin timing so the next tick
     * stops the ring. It then redraws, so updateView picks its off-mic texts from the new card
     * count.
     */
    public void consumeSpinCard() {
        lastSpinTime = 0;
        tickCount = 0;
        if (seatInfo != null) {
            seatInfo.setUpMikeCardNum(seatInfo.getUpMikeCardNum() - 1);
        }
        updateView();
    }

    /**
     * Fully stops spinning by clearing the tick counter, ring progress and visibility, and queued
     * ticks before updateView redraws; unlike stopSpin, it also resets tickCount.
     */
    public void resetSpin() {
        tickCount = 0;
        ringView.setProgress(0);
        ringView.setVisibility(View.INVISIBLE);
        ringView.cancelAnimation();
        uiHandler.removeCallbacksAndMessages(null);
        updateView();
    }

    public WoWoUpSeatMakeMoneyView(Context context) {
        super(context);
        initViews();
    }

    public WoWoUpSeatMakeMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view and looks up each child once; all later methods assume
     * these references are non-null. Clipping is turned off so children can draw outside this
     * view's bounds and padding.
     */
    private void initViews() {
        inflate(getContext(), R.layout.o7, this);
        setClipChildren(false);
        setClipToPadding(false);
        newUserIcon = findViewById(R.id.mt);
        spinIcon = findViewById(R.id.m4);
        moneyAnimView = findViewById(R.id.a_k);
        tipLayout = findViewById(R.id.a68);
        svgaAnimView = findViewById(R.id.a_j);
        hintText = findViewById(R.id.ani);
        spinLayout = findViewById(R.id.a6f);
        actionText = findViewById(R.id.alz);
        clickLayout = findViewById(R.id.ib);
        ringView = findViewById(R.id.a38);
        statusIcon = findViewById(R.id.m2);
        subHintText = findViewById(R.id.ajb);

        spinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickGuard.tryClick() rejects the tap, before logging or
                // posting anything.
                if (!ClickGuard.tryClick()) {
                    return;
                }
                reportSeatClick();

                // Requests a mic seat by posting an UpMicRequest under event code 31 instead of
                // calling room code directly; whatever subscribes to that code handles it.
                UpMicRequest event = new UpMicRequest();
                event.setMikeId("");
                event.setNeedToast(true);
                event.setSource("");
                event.setWheatType("2");
                EventBus.getDefault().post(31, event);
            }
        });
        clickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before updateView, so isNewUserIconVisible returns false
                // there and the refresh no longer picks the new-user icon; the refresh runs only
                // when that icon was showing.
                PreferenceStore.putBoolean("key_new_woman_user", false);
                fetchRedPacketResult();
                ActivityLogger2.logEvent("100000038", getMaterialid());
                if (newUserIcon.getVisibility() == View.VISIBLE) {
                    updateView();
                }
            }
        });
    }

    private boolean isRequesting;

    /**
     * Loads the seat's room detail and shows its totalAmount and amount in a
     * RedPacketResultDialog. isRequesting blocks overlapping requests from repeated taps and is
     * cleared on both success and error. A null response or a dead host Activity shows nothing,
     * and missing keys come through optString as empty strings.
     */
    private void fetchRedPacketResult() {
        if (seatInfo == null) {
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        RoomApi.getRoomDetail(seatInfo.getId(), new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                isRequesting = false;
                if (response != null) {
                    if (ActivityUtils.isActivityDead((Activity) getContext())) {
                        return;
                    }
                    new RedPacketResultDialog(getContext()).show(response.optString("totalAmount"), response.optString("amount"));
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                isRequesting = false;
                ToastUtils.show(errorMsg);
            }
        });
    }

    public void setData(LiveRoomInfo data) {
        this.seatInfo = data;
        updateView();
    }

    /**
     * True only when seat data is set, the account is not on the CP whitelist and its sex field is
     * exactly "0"; updateView uses this to decide whether the spin panel can appear.
     */
    private boolean isSpinAvailable() {
        if (seatInfo == null) {
            return false;
        }
        if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList()) {
            return false;
        }
        return TextUtils.equals("0", AccountManager.getInstance(getContext()).getSex());
    }

    /**
     * The preference defaults to true, so the icon shows for an on-mic user until the clickLayout
     * click handler writes false.
     */
    public boolean isNewUserIconVisible() {
        if (seatInfo == null) {
            return false;
        }
        return PreferenceStore.getBoolean("key_new_woman_user", true)
                && LiveRoomManager.getInstance().isOnMike(seatInfo.getId());
    }

    /**
     * Chooses one click event id from an ordered chain. Room-type checks come first, then
     * whitelist with sex "0", then sex "1" split by card count. Otherwise the id depends on
     * whether the red packet status is finished. A null seat logs nothing.
     */
    public void reportSeatClick() {
        if (seatInfo == null) {
            return;
        }

        if (LiveRoomManager.getInstance().isSceneType7(seatInfo.getId())) {
            ActivityLogger2.logEvent("100000454");
        } else if (LiveRoomManager.getInstance().isLiveType2(seatInfo.getId())) {
            ActivityLogger2.logEvent("100000303");
        } else if (LiveRoomManager.getInstance().isLiveType3(seatInfo.getId())) {
            ActivityLogger2.logEvent("100000370");
        } else if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() &&
                TextUtils.equals("0", AccountManager.getInstance(getContext()).getSex())) {
            ActivityLogger2.logEvent("100000072", getMaterialid());
        } else if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
            if (seatInfo.getUpMikeCardNum() > 0) {
                ActivityLogger2.logEvent("100000032", getMaterialid());
            } else {
                ActivityLogger2.logEvent("100000034", getMaterialid());
            }
        } else {
            if (TextUtils.equals(finishedStatus, seatInfo.getRedPackageStatus())) {
                ActivityLogger2.logEvent("100000072", getMaterialid());
            } else {
                ActivityLogger2.logEvent("100000036", getMaterialid());
            }
        }
    }

    /**
     * Extra event parameter: "1" when subLiveType is 1, "2" for any other value, and empty when no
     * seat is set.
     */
    private String getMaterialid() {
        if (seatInfo == null) {
            return "";
        }
        if (seatInfo.getSubLiveType() == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Picks one state per call in priority order and returns after the first match. A private room
     * hides the view, and the three special room types hide it on the mic and otherwise show a
     * join button. On the mic, the spin panel shows only for a spin-capable user whose packet is
     * unfinished. Off the mic, the black group, whitelist, sex "1" and spin-capable cases each get
     * their own button or hint, and any other case is hidden. A null seatInfo leaves everything
     * unchanged.
     */
    private void updateView() {
        if (seatInfo == null) {
            return;
        }
        if (LiveRoomManager.getInstance().isPrivateRoom(seatInfo.getId())) {
            setVisibility(View.GONE);
            return;
        }
        if (GiftTypeMapper.mapGiftType(seatInfo.getLiveType(), seatInfo.getSubLiveType()) == 7) {
            canSpin = false;
            if (LiveRoomManager.getInstance().isOnMike(seatInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                newUserIcon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                spinLayout.setVisibility(View.VISIBLE);
                clickLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.INVISIBLE);
                subHintText.setVisibility(View.GONE);
                actionText.setText("上麦点歌");
                statusIcon.setImageResource(R.drawable.th);
                canSpin = false;
                ActivityLogger2.logShow("100000454");
            }
            return;
        } else if (LiveRoomManager.getInstance().isLiveType2(seatInfo.getId())) {
            canSpin = false;
            if (LiveRoomManager.getInstance().isOnMike(seatInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                newUserIcon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                spinLayout.setVisibility(View.VISIBLE);
                clickLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.INVISIBLE);
                subHintText.setVisibility(View.GONE);
                actionText.setText("免费上麦");
                statusIcon.setImageResource(R.drawable.qt);
                canSpin = false;
                ActivityLogger2.logShow("100000303", getMaterialid());
            }
            return;
        } else if (LiveRoomManager.getInstance().isLiveType3(seatInfo.getId())) {
            canSpin = false;
            if (LiveRoomManager.getInstance().isOnMike(seatInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                newUserIcon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                spinLayout.setVisibility(View.VISIBLE);
                clickLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.INVISIBLE);
                subHintText.setVisibility(View.GONE);
                actionText.setText("免费上麦");
                statusIcon.setImageResource(R.drawable.qt);
                canSpin = false;
                ActivityLogger2.logShow("100000370", getMaterialid());
            }
            return;
        }

        // On the mic, the join button is replaced by clickLayout, which opens the red packet
        // result instead of requesting a seat.
        if (LiveRoomManager.getInstance().isOnMike(seatInfo.getId())) {
            if (isSpinAvailable()) {
                if (TextUtils.equals(seatInfo.getRedPackageStatus(), finishedStatus)) {
                    canSpin = false;
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    canSpin = true;
                    if (isNewUserIconVisible()) {
                        tipLayout.setVisibility(View.INVISIBLE);
                        newUserIcon.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        newUserIcon.setVisibility(View.GONE);
                    }
                    subHintText.setVisibility(View.GONE);
                    actionText.setText(seatInfo.getIconText());
                    hintText.setText("开口说话\n开启红包转圈");
                    SVGAImageLoader.loadIntoView(svgaAnimView, "wowo_upseat_anim_sing.svga");

                    spinLayout.setVisibility(View.GONE);
                    clickLayout.setVisibility(View.VISIBLE);
                    spinIcon.setImageResource(R.drawable.lq);
                }
            } else {
                canSpin = false;
                setVisibility(View.GONE);
            }
            return;
        }

        // Off the mic, spinLayout is the clickable join target in every visible branch, including
        // the spin-capable one where canSpin becomes true.
        if (BlackGroupManager.isBlackGroup()) {
            newUserIcon.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            spinLayout.setVisibility(View.VISIBLE);
            clickLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.INVISIBLE);
            statusIcon.setImageResource(R.drawable.qt);
            actionText.setText("开黑组CP");
            subHintText.setText("免费上麦");
            ActivityLogger2.logShow("100000032", getMaterialid());
            canSpin = false;
        } else {
            newUserIcon.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            spinLayout.setVisibility(View.VISIBLE);
            clickLayout.setVisibility(View.GONE);

            String sex = AccountManager.getInstance(getContext()).getSex();
            if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() &&
                    TextUtils.equals("0", sex)) {
                tipLayout.setVisibility(View.INVISIBLE);
                subHintText.setVisibility(View.GONE);
                actionText.setText("上麦组队");
                statusIcon.setImageResource(R.drawable.qt);
                canSpin = false;
                ActivityLogger2.logShow("100000072", getMaterialid());
            } else if (TextUtils.equals("1", sex)) {
                tipLayout.setVisibility(View.INVISIBLE);
                statusIcon.setImageResource(R.drawable.qt);
                actionText.setText("开黑组CP");
                if (seatInfo.getUpMikeCardNum() > 0) {
                    subHintText.setText("免费上麦");
                    ActivityLogger2.logShow("100000032", getMaterialid());
                } else {
                    // Example: with 0 cards and an upMikeGoldNum of 50, the hint reads "上麦50金币".
                    subHintText.setText("上麦" + seatInfo.getUpMikeGoldNum() + "金币");
                    ActivityLogger2.logShow("100000034", getMaterialid());
                }
                canSpin = false;
            }  else if (isSpinAvailable()) {
                if (TextUtils.equals(seatInfo.getRedPackageStatus(), finishedStatus)) {
                    tipLayout.setVisibility(View.INVISIBLE);
                    subHintText.setVisibility(View.GONE);
                    actionText.setText("上麦组队");
                    statusIcon.setImageResource(R.drawable.qt);
                    canSpin = false;
                    ActivityLogger2.logShow("100000072", getMaterialid());
                } else {
                    canSpin = true;
                    tipLayout.setVisibility(View.VISIBLE);
                    subHintText.setVisibility(View.GONE);
                    actionText.setText(seatInfo.getIconText());
                    // With no notify text, the tip bubble stays hidden and its hint, animation and
                    // spin icon are left as they were.
                    if (TextUtils.isEmpty(seatInfo.getIconNotify())) {
                        tipLayout.setVisibility(View.INVISIBLE);
                    } else {
                        hintText.setText(seatInfo.getIconNotify());
                        SVGAImageLoader.loadIntoView(svgaAnimView, "wowo_down_seat_anim_un_speak.svga");
                        spinIcon.setImageResource(R.drawable.lq);
                    }
                    statusIcon.setImageResource(R.drawable.a67);
                    ActivityLogger2.logShow("100000036", getMaterialid());
                }
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ticks since the last status poll; it reaches tickLimit on every third tick and is reset
     * there, in consumeSpinCard and in resetSpin.
     */
    private int tickCount;
    private final int tickLimit = 3;

    /**
     * Ten-second window measured with elapsedRealtime, which is unaffected by wall-clock changes.
     * With 20-second ticks, startSpin must have been called in the last half of each interval for
     * spinning to continue.
     */
    private boolean isRecentlySpun() {
        return SystemClock.elapsedRealtime() - lastSpinTime < 10000;
    }

    // Ticks while the user is on the mic: every third tick queries the red packet status,
    // and the ring keeps running only if the user spoke within the last 10 seconds.
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Each tick either ends ticking or reschedules exactly one more tick. A dead Activity
        // returns without rescheduling, so ticking stops silently. Leaving the mic, or losing seat
        // data, refreshes the view and empties the queue.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity) getContext())) {
                return;
            }
            if (seatInfo == null || !LiveRoomManager.getInstance().isOnMike(seatInfo.getId())) {
                updateView();
                uiHandler.removeCallbacksAndMessages(null);
            } else {
                tickCount++;
                // On the third tick, the poll is sent and the ring is reset to zero; if the user
                // is still active, showRingAnimation below starts the ring again.
                if (tickCount == tickLimit) {
                    tickCount = 0;
                    queryRedPacketStatus();
                    ringView.cancelAnimation();
                    ringView.setProgress(0);
                }
                // No startSpin within 10 seconds: the panel reverts to the idle tip with its
                // animation and drops all queued ticks, so only the next startSpin resumes the
                // cycle. tickCount is kept, so the poll count carries over.
                if (!isRecentlySpun()) {
                    hintText.setText("开口说话\n开启红包转圈");
                    spinIcon.setImageResource(R.drawable.lq);
                    if (isNewUserIconVisible()) {
                        tipLayout.setVisibility(View.INVISIBLE);
                        newUserIcon.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        newUserIcon.setVisibility(View.GONE);
                    }
                    ringView.setVisibility(View.INVISIBLE);
                    uiHandler.removeCallbacksAndMessages(null);
                    SVGAImageLoader.loadIntoView(svgaAnimView, "wowo_upseat_anim_sing.svga");
                } else {
                    // Active speaker: restarts the ring and queues the next tick, replacing any
                    // other queued message.
                    showRingAnimation();
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(timeoutWhat, delayMillis);
                }
            }
        }
    };

    /**
     * Asks the server for the seat's red packet status and reacts to three string values; errors
     * and any other value are ignored. The request is asynchronous, so the tick that sent it may
     * already have queued the next one.
     */
    private void queryRedPacketStatus() {
        if (seatInfo == null) {
            return;
        }
        RoomApi.getRedPackageStatus(seatInfo.getId(), new ResultCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                // Finished: stops ticking and stores the status before updateView, so the refresh
                // takes its finished branch, then cancels the ring.
                if (TextUtils.equals(response, finishedStatus)) {
                    if (seatInfo != null) {
                        uiHandler.removeCallbacksAndMessages(null);
                        seatInfo.setRedPackageStatus(finishedStatus);
                        updateView();
                        ringView.cancelAnimation();
                    }
                } else if (TextUtils.equals(response, "2")) {
                    if (seatInfo != null) {
                        seatInfo.setRedPackageStatus("2");
                        seatInfo.setIconNotify("");
                    }
                    SVGAImageLoader.loadIntoViewOnce(moneyAnimView, "wowo_anim_money_5.svga", new AnimationStateListener() {
                        @Override
                        public void onStart() {
                            // The spin icon is hidden during playback and restored on end, so it
                            // never shows together with the money animation.
                            moneyAnimView.setVisibility(VISIBLE);
                            spinIcon.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onEnd() {
                            moneyAnimView.setVisibility(INVISIBLE);
                            spinIcon.setVisibility(VISIBLE);
                        }
                    });
                } else if (TextUtils.equals(response, "1")) {
                    SVGAImageLoader.loadIntoViewOnce(moneyAnimView, "wowo_anim_money_3.svga", new AnimationStateListener() {
                        @Override
                        public void onStart() {
                            moneyAnimView.setVisibility(VISIBLE);
                            spinIcon.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onEnd() {
                            moneyAnimView.setVisibility(INVISIBLE);
                            spinIcon.setVisibility(VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Stops the ring and all queued ticks but leaves tickCount, lastSpinTime and the visible
     * layout as they are; resetSpin also clears these.
     */
    public void stopSpin() {
        ringView.cancelAnimation();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
