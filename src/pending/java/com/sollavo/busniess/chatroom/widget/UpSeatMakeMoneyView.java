/*
 * Shows either an up-seat prompt or, for an eligible seated user, a red-packet ring timer whose
 * state depends on room kind, seat, account type and red-packet status. setData stores the
 * LiveInfo and updateView lays out the matching variant, setting isSpeaking only where the ring is
 * allowed. onViewTapped records a tap time and starts a 20-second main-looper tick loop. Each tick
 * rechecks the seat, queries red-packet status every third tick, and either restarts the ring (tap
 * within the last 10 s) or returns to idle tips and stops. Tapping the ring claims a red packet;
 * reset and stopAnimations clear pending ticks.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.AnimationCallback;
import com.zalronix.SVGAImageView;
import com.zalronix.li00IIlii0;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.storage.prefs.ConfigStore;
import com.sollavo.business.tracking.EventTracker;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.UpSeatInfo;
import com.sollavo.busniess.chatroom.dialog.RedPacketDialog;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.utils.LiveTypeUtil;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class UpSeatMakeMoneyView extends RelativeLayout {
    /**
     * Compared both with liveInfo's stored status and with the server status in
     * fetchRedPacketStatus; a match hides the seated red-packet variant and ends the tick loop.
     */
    private final String finishedStatus = "3";
    /**
     * The only message id the tick loop uses; onViewTapped checks hasMessages with it to tell
     * whether a loop is already pending.
     */
    private int tickMessageWhat = 0;
    /**
     * Tick interval in milliseconds, also the per-tick ring duration, and halved (10000 ms) as the
     * recent-tap window in isRecentlyTapped.
     */
    private final int tickDelayMs = 20000;
    /**
     * Ticks between status queries; the ring's total span is tickDelayMs * tickThreshold = 60000
     * ms.
     */
    private final int tickThreshold = 3;
    /**
     * Set before receiveRedPacket and cleared in both callbacks, so repeated ring taps send at
     * most one request at a time.
     */
    private boolean isRequesting;
    private ImageView firstSeatImage;
    private ImageView circleImage;
    private RelativeLayout tipsLayout;
    private SVGAImageView svgAnimView;
    private SVGAImageView moneyAnimView;
    private TextView tipsText;
    private RelativeLayout upSeatTipsLayout;
    private TextView seatDescText;
    private FrameLayout ringContainer;
    private RingAnimalView ringView;
    /**
     * True only in updateView's unfinished red-packet branches; while false, onViewTapped ignores
     * calls and no tick loop starts.
     */
    private boolean isSpeaking;
    private LiveInfo liveInfo;
    /**
     * Bound to the main looper, so every tick and the view changes it makes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Returns without posting another message, so the loop ends once the host Activity is
            // destroyed.
            if (getContext() instanceof Activity && ActivityUtils.isDestroyed((Activity) getContext())) {
                return;
            }

            // Leaving the seat (or having no LiveInfo) redraws through updateView and drops any
            // pending tick, ending the loop.
            if (liveInfo == null || !LiveRoomManager.getInstance().isOnSeat(liveInfo.getId())) {
                updateView();
                handler.removeCallbacksAndMessages(null);
                return;
            }

            // With tickThreshold 3, ticks one and two only count; tick three queries the status,
            // resets the count to 0 and rewinds the ring to 0 progress.
            tickCount++;
            if (tickCount == tickThreshold) {
                tickCount = 0;
                // 每3次查一次
                fetchRedPacketStatus();
                ringView.cancelAnimation();
                ringView.setProgress(0);
            }


            // A tap within the last 10 s keeps the loop alive; otherwise no tick is re-posted, so
            // the next onViewTapped finds none pending and starts a fresh loop.
            if (isRecentlyTapped()) {
                startRingAnimation();
                // Clearing first keeps at most one pending tick before the next one is scheduled
                // 20 s ahead.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(tickMessageWhat, tickDelayMs);
            } else {
                // Idle state: paused ring background, idle tips, and the same asset name
                // updateView uses in its seated red-packet branch.
                tipsText.setText("开口说话\n开启红包转圈");
                circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                if (isNewUserOnSeat()) {
                    tipsLayout.setVisibility(INVISIBLE);
                    firstSeatImage.setVisibility(VISIBLE);
                } else {
                    tipsLayout.setVisibility(VISIBLE);
                    firstSeatImage.setVisibility(GONE);
                }
                ringView.setVisibility(INVISIBLE);
                handler.removeCallbacksAndMessages(null);
                li00IIlii0.l000(svgAnimView, "upseat_anim_sing.svga");
            }
        }
    };
    private TextView moneyDescText;
    private ImageView bgImage;
    /**
     * Ticks since the last status query, kept below tickThreshold by the handler; reset and
     * consumeCard set it back to 0.
     */
    private int tickCount;
    /**
     * elapsedRealtime of the last accepted onViewTapped; consumeCard clears it to 0.
     */
    private long lastTapTime;

    /**
     * 最近是否被点击
     */
    private boolean isRecentlyTapped() {
        // Uses elapsedRealtime, which wall-clock changes do not move. Example: tap at 95000, tick
        // at 100000 gives 5000 < 10000, so the tap counts as recent.
        return SystemClock.elapsedRealtime() - lastTapTime < tickDelayMs / 2;
    }

    /**
     * 页面点击
     */
    public void onViewTapped() {
        // Ignored unless updateView enabled the red-packet ring for this state.
        if (!isSpeaking) {
            return;
        }
        // The time is refreshed even when a loop is running, so the next tick sees the latest tap.
        lastTapTime = SystemClock.elapsedRealtime();

        // A pending tick means the loop is already active; refreshing lastTapTime is enough and
        // the ring is not restarted.
        if (handler.hasMessages(tickMessageWhat)) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(tickMessageWhat, tickDelayMs);
        startRingAnimation();
        // Reported once per loop start, not on every tap while a tick is pending.
        EventTracker.reportShow("", getMaterialid());
    }

    private void startRingAnimation() {
        // Active ring background, in place of the paused one set by the idle branch and
        // updateView.
        circleImage.setImageResource(R.drawable.circle_redpacket_bg);

        if (isNewUserOnSeat()) {
            tipsLayout.setVisibility(INVISIBLE);
            firstSeatImage.setVisibility(VISIBLE);
        } else {
            tipsLayout.setVisibility(INVISIBLE);
            firstSeatImage.setVisibility(GONE);
        }

        ringView.setVisibility(VISIBLE);
        // Passes 60000 (three ticks) and 20000 (one tick) to the ring; the handler cancels and
        // rewinds it every third tick. Both listener callbacks only call super.
        ringView.startAnimation((float) tickDelayMs * tickThreshold, tickDelayMs, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

            }
        });
    }

    public UpSeatMakeMoneyView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UpSeatMakeMoneyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Shared by both constructors; inflates the layout into this view and caches every child the
     * other methods change.
     */
    private void initViews() {
        inflate(getContext(), R.layout.up_seat_make_money_view, this);
        // Clipping is turned off so children may draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        firstSeatImage = findViewById(R.id.im_up_seat_first);
        circleImage = findViewById(R.id.im_circle_img);
        moneyAnimView = findViewById(R.id.svg_anim_money);
        tipsLayout = findViewById(R.id.rl_tips);
        svgAnimView = findViewById(R.id.svg_anim);
        tipsText = findViewById(R.id.tv_tips);
        upSeatTipsLayout = findViewById(R.id.rl_up_seat_tips);
        seatDescText = findViewById(R.id.tv_seat_desc);
        ringContainer = findViewById(R.id.fr_ring);
        ringView = findViewById(R.id.ring_view);
        bgImage = findViewById(R.id.im_bg);
        moneyDescText = findViewById(R.id.tv_money_dsc);

        upSeatTipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, a prompt click does nothing: no tracking and no event.
                if (!NetworkUtils.isConnected()) {
                    return;
                }
                onTipsClicked();

                UpSeatInfo info = new UpSeatInfo();
                info.setMikeId("");
                info.setNeedToast(true);
                info.setSource("");
                info.setWheatType("2");

                // Publishes the UpSeatInfo on AppEventBus under event id 31, after onTipsClicked
                // has reported the click.
                AppEventBus.getInstance().post(31, info);
            }
        });
        ringContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore.putBoolean("", false);
                // The request is skipped when liveInfo is null or a request is already in flight.
                requestRedPacketInfo();
                EventTracker.reportClick("", getMaterialid());
                // A visible first-seat hint triggers a redraw, so updateView can reapply the seat
                // layout right after the ConfigStore write.
                if (firstSeatImage.getVisibility() == VISIBLE) {
                    updateView();
                }
            }
        });
    }

    /**
     * One claim per call. Both callbacks clear isRequesting, so a failed request can be retried by
     * tapping again.
     */
    private void requestRedPacketInfo() {
        if (liveInfo == null) {
            return;
        }

        if (isRequesting) {
            return;
        }

        isRequesting = true;

        ChatRoomApi.receiveRedPacket(liveInfo.getId(), new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) {
                isRequesting = false;
                if (s != null) {

                    // No dialog is shown once the host Activity is destroyed; a null response is
                    // ignored.
                    if (ActivityUtils.isDestroyed((Activity) getContext())) {
                        return;
                    }

                    // 领取成功
                    new RedPacketDialog(getContext()).show(s.optString("totalAmount"), s.optString("amount"));

                }
            }

            @Override
            public void onError(int code, String message) {
                isRequesting = false;
                LogUtil.logMessage(message);
            }
        });
    }

    /**
     * Replaces the room data and redraws; it neither starts nor stops the tick loop.
     */
    public void setData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        updateView();
    }

    /**
     * True only with a LiveInfo present, an account outside the CP whitelist, and user type "0".
     */
    private boolean shouldShowRedPacket() {
        if (liveInfo == null) {
            return false;
        }

        return !AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() && TextUtils.equals("0", AccountManager.getInstance(getContext()).getUserType());
    }

    /**
     * The ConfigStore flag defaults to true when unset, and the result also requires that the user
     * is on the seat.
     */
    public boolean isNewUserOnSeat() {
        if (liveInfo == null) {
            return false;
        }
        return ConfigStore.getBoolean("key_new_woman_user",
                true) && LiveRoomManager.getInstance().isOnSeat(liveInfo.getId());
    }

    /**
     * Picks a click-tracking event by room kind first, then by account state and red-packet
     * status; the first matching branch wins.
     */
    public void onTipsClicked() {
        if (liveInfo == null) {
            return;
        }

        if (LiveRoomManager.getInstance().isKtvRoom(liveInfo.getId())) {
            EventTracker.reportClick("");
        } else if (LiveRoomManager.getInstance().isMultiRoom(liveInfo.getId())) {
            EventTracker.reportClick("");
        } else if (LiveRoomManager.getInstance().isOneToOneRoom(liveInfo.getId())) {
            EventTracker.reportClick("");
        } else if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() && TextUtils.equals("0", AccountManager.getInstance(getContext()).getUserType())) {
            EventTracker.reportClick("", getMaterialid());
        } else if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getUserType())) {
            if (liveInfo.getUpMikeCardNum() > 0) {
                EventTracker.reportClick("", getMaterialid());
            } else {
                EventTracker.reportClick("", getMaterialid());
            }
        } else if (TextUtils.equals("3", liveInfo.getRedPackageStatus())) {
            EventTracker.reportClick("", getMaterialid());
        } else {
            EventTracker.reportClick("", getMaterialid());
        }
    }

    /**
     * Returns "1" for sub live type 1, "2" for any other, and "" without a LiveInfo.
     */
    private String getMaterialid() {
        if (liveInfo == null) {
            return "";
        }

        return liveInfo.getSubLiveType() == 1 ? "1" : "2";
    }

    /**
     * Chooses one layout in fixed order: hidden for the room owner, then live type 7, multi room,
     * one-to-one, seated, limited up-seat, and default. Each branch sets isSpeaking itself.
     */
    private void updateView() {
        if (liveInfo == null) {
            return;
        }

        // The owner never sees this view, whatever the seat or account state.
        if (LiveRoomManager.getInstance().isRoomOwner(liveInfo.getId())) {
            setVisibility(GONE);
            return;
        }

        int liveType = LiveTypeUtil.getLiveType(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        // For live type 7 the view is hidden while seated; otherwise it shows a plain up-seat
        // prompt with the KTV background and no ring.
        if (liveType == 7) {

            isSpeaking = false;

            if (LiveRoomManager.getInstance().isOnSeat(liveInfo.getId())) {
                setVisibility(GONE);
            } else {
                firstSeatImage.setVisibility(GONE);
                setVisibility(VISIBLE);
                upSeatTipsLayout.setVisibility(VISIBLE);
                ringContainer.setVisibility(GONE);
                tipsLayout.setVisibility(INVISIBLE);

                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_ktv_upper_seat);
                isSpeaking = false;
                EventTracker.reportShow("");
            }

            return;
        }

        // Same behaviour as the live type 7 branch, but with the CP background and a material id
        // on the show event.
        if (LiveRoomManager.getInstance().isMultiRoom(liveInfo.getId())) {

            isSpeaking = false;

            if (LiveRoomManager.getInstance().isOnSeat(liveInfo.getId())) {
                setVisibility(GONE);
            } else {
                firstSeatImage.setVisibility(GONE);
                setVisibility(VISIBLE);
                upSeatTipsLayout.setVisibility(VISIBLE);
                ringContainer.setVisibility(GONE);
                tipsLayout.setVisibility(INVISIBLE);

                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                isSpeaking = false;

                EventTracker.reportShow("", getMaterialid());
            }
            return;
        }

        // One-to-one rooms behave like multi rooms: hidden when seated, plain prompt otherwise.
        if (LiveRoomManager.getInstance().isOneToOneRoom(liveInfo.getId())) {
            isSpeaking = false;

            if (LiveRoomManager.getInstance().isOnSeat(liveInfo.getId())) {
                setVisibility(GONE);
            } else {
                firstSeatImage.setVisibility(GONE);
                setVisibility(VISIBLE);
                upSeatTipsLayout.setVisibility(VISIBLE);
                ringContainer.setVisibility(GONE);
                tipsLayout.setVisibility(INVISIBLE);

                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                isSpeaking = false;

                EventTracker.reportShow("", getMaterialid());
            }
            return;
        }

        // Seated in any other room, the ring appears only when the user is eligible and the stored
        // status differs from finishedStatus.
        if (LiveRoomManager.getInstance().isOnSeat(liveInfo.getId())) {
            if (shouldShowRedPacket()) {
                // 显示红包
                if (TextUtils.equals(finishedStatus, liveInfo.getRedPackageStatus())) {
                    // 领取完毕
                    isSpeaking = false;
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    // Enables onViewTapped, so the tick loop can start from this state.
                    isSpeaking = true;

                    // The first-seat image replaces the tips bubble while the new-user flag is
                    // set, matching the choice made by the handler and startRingAnimation.
                    if (isNewUserOnSeat()) {
                        tipsLayout.setVisibility(INVISIBLE);
                        firstSeatImage.setVisibility(VISIBLE);
                    } else {
                        tipsLayout.setVisibility(VISIBLE);
                        firstSeatImage.setVisibility(GONE);
                    }
                    moneyDescText.setVisibility(GONE);
                    seatDescText.setText(liveInfo.getIconText());
                    tipsText.setText("开口说话\n开启红包转圈");
                    li00IIlii0.l000(svgAnimView, "upseat_anim_sing.svga");
                    upSeatTipsLayout.setVisibility(GONE);
                    ringContainer.setVisibility(VISIBLE);
                    circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                }
            } else {
                isSpeaking = false;
                setVisibility(GONE);
            }
        } else if (PollingConfig.isUpSeatLimited()) {
            firstSeatImage.setVisibility(GONE);
            setVisibility(VISIBLE);
            upSeatTipsLayout.setVisibility(VISIBLE);
            ringContainer.setVisibility(GONE);
            tipsLayout.setVisibility(INVISIBLE);
            bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
            seatDescText.setText("");
            moneyDescText.setText("");

            EventTracker.reportShow("", getMaterialid());

            isSpeaking = false;
        } else {
            // 默认样式
            firstSeatImage.setVisibility(GONE);
            setVisibility(VISIBLE);
            upSeatTipsLayout.setVisibility(VISIBLE);
            ringContainer.setVisibility(GONE);

            // The default prompt varies by account: CP-whitelisted type "0", then type "1", then
            // red-packet eligibility; anything else hides the view.
            String type = AccountManager.getInstance(getContext()).getUserType();

            if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() && TextUtils.equals("0", type)) {
                tipsLayout.setVisibility(INVISIBLE);
                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                isSpeaking = false;
                EventTracker.reportShow("", getMaterialid());
            } else if (TextUtils.equals("1", type)) {
                tipsLayout.setVisibility(INVISIBLE);
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                seatDescText.setText("");

                // Type "1" users get different text and tracking depending on whether any up-seat
                // cards remain.
                if (liveInfo.getUpMikeCardNum() > 0) {
                    moneyDescText.setText("");
                    EventTracker.reportShow("", getMaterialid());

                } else {
                    // With no cards left, the text shows getUpMikeGoldNum, for example 50 becomes
                    // "50".
                    moneyDescText.setText("" + liveInfo.getUpMikeGoldNum() + "");
                    EventTracker.reportShow("", getMaterialid());
                }
                isSpeaking = false;
            } else if (shouldShowRedPacket()) {
                // 显示红包
                if (TextUtils.equals(finishedStatus, liveInfo.getRedPackageStatus())) {
                    // 领取完毕
                    tipsLayout.setVisibility(INVISIBLE);
                    moneyDescText.setVisibility(GONE);
                    seatDescText.setText("");
                    bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                    isSpeaking = false;
                    EventTracker.reportShow("", getMaterialid());
                } else {
                    // isSpeaking becomes true here although the user is not seated; a loop started
                    // by onViewTapped would, on its first tick, fail the seat check, redraw and
                    // stop.
                    isSpeaking = true;
                    tipsLayout.setVisibility(VISIBLE);
                    moneyDescText.setVisibility(GONE);
                    seatDescText.setText(liveInfo.getIconText());

                    // An empty notify text hides the tips bubble; a non-empty one fills the bubble
                    // and sets its animation and ring background.
                    if (TextUtils.isEmpty(liveInfo.getIconNotify())) {
                        tipsLayout.setVisibility(INVISIBLE);
                    } else {
                        tipsText.setText(liveInfo.getIconNotify());
                        li00IIlii0.l000(svgAnimView, "down_seat_anim_un_speak.svga");
                        circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                    }

                    bgImage.setImageResource(R.drawable.up_seat_tips_bg);

                    EventTracker.reportShow("", getMaterialid());
                }
            } else {
                setVisibility(GONE);
            }

        }

    }

    /**
     * Uses up one card and clears the tap time and tick count before redrawing. Example: 1 card
     * becomes 0, so a type "1" user's prompt switches to the gold-number text.
     */
    public void consumeCard() {
        lastTapTime = 0;
        tickCount = 0;
        if (liveInfo != null) {
            liveInfo.setUpMikeCardNum(liveInfo.getUpMikeCardNum() - 1);
        }
        updateView();
    }

    /**
     * Rewinds and hides the ring, drops the pending tick and clears the tick count, then redraws
     * from the current LiveInfo.
     */
    public void reset() {
        tickCount = 0;
        ringView.setProgress(0);
        ringView.setVisibility(INVISIBLE);
        ringView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
        updateView();
    }

    /**
     * Status "3" stores finished and ends the loop. "2" stores that status, clears the notify text
     * and plays anim_money_5. "1" plays anim_money_3 and leaves the status unchanged. Any other
     * result, and any error, is ignored.
     */
    private void fetchRedPacketStatus() {
        if (liveInfo == null) {
            return;
        }

        ChatRoomApi.queryRedPacketStatus(liveInfo.getId(), new ResultCallback2<String>() {
            @Override
            public void onSuccess(final String s) {
                if (TextUtils.equals(s, finishedStatus)) {
                    if (liveInfo != null) {
                        // Pending ticks are dropped before updateView hides the variant, so no
                        // later tick runs against the finished state.
                        handler.removeCallbacksAndMessages(null);
                        liveInfo.setRedPackageStatus(finishedStatus);
                        updateView();
                        ringView.cancelAnimation();
                    }
                } else if (TextUtils.equals(s, "2")) {
                    if (liveInfo != null) {
                        liveInfo.setRedPackageStatus("2");
                        liveInfo.setIconNotify("");
                    }
                    // While the money animation plays, the ring background is hidden, and it is
                    // shown again when the callback reports the animation finished.
                    li00IIlii0.lIlI0iiI00(moneyAnimView, "anim_money_5.svga", new AnimationCallback() {
                        @Override
                        public void onStart() {
                            moneyAnimView.setVisibility(VISIBLE);
                            circleImage.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            moneyAnimView.setVisibility(INVISIBLE);
                            circleImage.setVisibility(VISIBLE);
                        }
                    });
                } else if (TextUtils.equals(s, "1")) {
                    li00IIlii0.lIlI0iiI00(moneyAnimView, "anim_money_3.svga", new AnimationCallback() {
                        @Override
                        public void onStart() {
                            moneyAnimView.setVisibility(VISIBLE);
                            circleImage.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            moneyAnimView.setVisibility(INVISIBLE);
                            circleImage.setVisibility(VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Unlike reset, it keeps the ring's progress, tickCount and visibility as they are and does
     * not redraw.
     */
    public void stopAnimations() {
        ringView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
    }

}
