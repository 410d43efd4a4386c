/*
 * Shows one horizontal gift banner with the sender's avatar and name, a description line, the gift
 * icon, a counting combo number and luck-multiplier effects. A caller binds a GiftMessageBean with
 * bindGift, calls show, runs the enter animation from startGiftAnimation, then drives counting
 * through advanceCombo, while setGiftCount and addLuckTimes add later batches to the same banner.
 * Counting runs on two main-looper handlers: a 260 ms loop on delayHandler sends message 1 to
 * comboHandler while giftCount exceeds combo, and handleMessage advances the number, clears
 * pending tasks and, for gifts of level "2", plays queued luck results. When nothing is left,
 * FinishGiftTask fires after one second and reports to GiftAnimationListener, and resetAndHide
 * returns the view to its free state.
 */
package com.sollavo.busniess.gift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.l000_2;
import com.zalronix.li00IIlii0;
import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.gift.bean.GiftMessageBean;
import com.sollavo.busniess.gift.entity.GiftEntity;
import com.sollavo.busniess.gift.entity.SendGiftInfo;
import com.sollavo.busniess.gift.util.GiftIconUtils;
import com.sollavo.busniess.gift.util.GiftModeUtil;
import com.sollavo.busniess.gift.listener.GiftAnimator;
import com.sollavo.busniess.gift.listener.PositionListener;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * 说明：礼物横向连击控件
 */
public class SmallGiftView extends RelativeLayout implements Handler.Callback {

    private ImageView avatarView, giftIconView, closeView;
    private TextView nickNameView, describeView, luckTimesText;
    private NumberTickerView comboTicker;

    private NumberTimesToImageView numberTimesView;

    private SVGAImageView luckTimesSvga;
    /**
     * Both handlers run on the main looper with this view as callback, but only comboHandler is
     * sent message 1 and holds the finish task; delayHandler holds only the repeating combo loop,
     * so clearing it stops the loop without touching queued combo messages.
     */
    private final Handler comboHandler = new Handler(Looper.getMainLooper(), this);
    private final Handler delayHandler = new Handler(Looper.getMainLooper(), this);

    private final Runnable comboLoopTask = new ComboLoopTask();
    /**
     * Despite its name, this task finishes the whole banner; it is posted one second after
     * counting or luck playback runs out.
     */
    private final Runnable luckTimesTask = new FinishGiftTask();
    private GiftMessageBean giftMessageBean;
    private GiftAnimator giftAnimator;

    /**
     * Size of the most recent batch, from bindGift or setGiftCount; setGiftCombo uses it to decide
     * the second argument passed to the ticker.
     */
    private int currentGiftCount = 1;
    private int giftCount;         //礼物数量
    /**
     * Number currently shown; hasPendingCombo compares it with giftCount to decide whether another
     * step is due.
     */
    private int combo = 0;         //  当前的连击数 1 2 3 4
    /**
     * Running count of gifts reported by getSendGiftInfo; it starts at 0 when bindGift is called
     * with reset true, so only counts added afterwards are reported.
     */
    private int displayedGiftCount; //显示出来的礼物数量.

    /**
     * Luck totals collected since the last report; getSendGiftInfo copies and then clears them.
     */
    private int luckTimesTotal = 0;
    private int luckRewardTotal = 0;
    private boolean shown = false;
    private boolean animationEnded = true;
    private boolean luckAnimating = false;
    /**
     * Set when showLuckTimes had to make the luck text visible, so showNextLuck keeps the text on
     * screen instead of hiding it.
     */
    private boolean luckTextForced = false;
    /**
     * True while the view holds no gift; bindGift clears it and reset sets it back.
     */
    private boolean free = true;

    private GiftAnimationListener giftAnimationListener;
    private PositionListener luckAnimationListener;

    private int[] giftNumberTimesResIds;

    private boolean dismissAnimIng;
    private boolean hadSendIMMessage;

    public void setDismissAnimIng(boolean dismissAnimIng) {
        this.dismissAnimIng = dismissAnimIng;
    }

    public boolean isDismissAnimIng() {
        return dismissAnimIng;
    }

    public boolean isHadSendIMMessage() {
        return hadSendIMMessage;
    }

    public void setHadSendIMMessage(boolean hadSendIMMessage) {
        this.hadSendIMMessage = hadSendIMMessage;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    private boolean isFree() {
        return free;
    }

    public SmallGiftView(Context context) {
        this(context, null);
    }

    public SmallGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.small_gift_show_view, this);
        setPadding(DensityUtils.dp2px(10), 0, 0, 0);
        closeView = findViewById(R.id.ivImageX);
        luckTimesText = findViewById(R.id.tvLuckTimes);

        giftIconView = findViewById(R.id.ivGift);
        avatarView = findViewById(R.id.ivAvatar);
        nickNameView = findViewById(R.id.tvNickName);
        describeView = findViewById(R.id.tvGiftDescribe);
        comboTicker = findViewById(R.id.giftCaromLayout);
        numberTimesView = findViewById(R.id.giftNumberTimes);
        luckTimesSvga = findViewById(R.id.ivLuckTimes);
        luckTimesSvga.setLoops(1);
        findViewById(R.id.viewSmallGiftBg).setBackgroundResource(R.drawable.ic_small_gift_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setClipChildren(false);

    }


    /**
     * Zero delay and zero duration make the alpha drop from 1 to 0 take effect at once rather than
     * fade.
     */
    public void fadeOutView() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        oa.setStartDelay(0);
        oa.setDuration(0);
        oa.start();
    }

    /**
     * reset leaves giftMessageBean bound, so the level check below still sees the last gift when
     * deciding whether luck views need hiding.
     */
    public void resetAndHide() {
        setDismissAnimIng(false);
        reset();
        resetLuckTotals();
        resetCombo();
        closeView.setAlpha(0f);
        if (isHighLevelGift()) {
            hideLuckViews();
        }
        setVisibility(View.INVISIBLE);
    }


    /**
     * Marks the view busy before validating, so a false return for a null bean or a bean without a
     * gift entity still leaves free false. With reset true the reported count starts at 0 instead
     * of the bound count.
     */
    public boolean bindGift(GiftMessageBean bean, boolean reset) {
        free = false;
        if (bean != null && bean.getGiftEntity() != null) {
            luckTimesTotal = bean.getGiftLuckTimes();
            luckRewardTotal = bean.getGiftLuckReward();
            this.giftMessageBean = bean;
            this.giftCount = bean.getGiftCount();
            this.currentGiftCount = giftCount;
            displayedGiftCount = reset ? 0 : currentGiftCount;
            // The name is only replaced when non-empty, so a previous banner's name stays
            // otherwise.
            if (!TextUtils.isEmpty(bean.getSendUserInfo().nickName)) {
                nickNameView.setText(bean.getSendUserInfo().nickName);
            }
            GiftEntity gift = this.giftMessageBean.getGiftEntity();
            // Group and multi sources describe the receiver: the receive-self string when the
            // current user is the receiver, otherwise a string naming the receiver and gift. Other
            // sources pick the from or to string by whether the current user sent it.
            if (GiftModeUtil.isGroupSource(giftMessageBean.getGiftSource())
                    || GiftModeUtil.isMultiSource(giftMessageBean.getGiftSource())) {
                String groupStr;

                boolean send = isCurrentUser(giftMessageBean.getReceiveUserInfo().inviteCode);
                if (send){
                    groupStr = ResourceUtils.getString(R.string.gift_str_receive_self, giftMessageBean.getGiftEntity().getGiftName());
                }else {
                    groupStr = ResourceUtils.getString(R.string.gift_str_sender_why, giftMessageBean.getReceiveUserInfo().nickName ,giftMessageBean.getGiftEntity().getGiftName());
                }
                describeView.setText(groupStr);
            } else {
                boolean send = isCurrentUser(getCurrentSenderInviteCode());
                int resText = send ? R.string.gift_str_from : R.string.gift_str_to;
                String singleStr = ResourceUtils.getString(resText, gift.getGiftName());
                describeView.setText(singleStr);
            }

            ImageLoader.loadDefault(getContext(), avatarView, bean.getSendUserInfo().avatar);
            // A non-empty static icon is loaded directly; otherwise the URL comes from
            // GiftIconUtils.
            if (StringUtils.isEmpty(giftMessageBean.getGiftEntity().getStaticIcon())) {
                String giftUrl = GiftIconUtils.getGiftIconUrl(giftMessageBean.getGiftEntity());
                ImageLoader.loadImageCached(getContext(), giftIconView, giftUrl);
            } else {
                ImageLoader.loadImageCached(getContext(), giftIconView, giftMessageBean.getGiftEntity().getStaticIcon());
            }
            return true;
        }
        return false;
    }

    /**
     * Luck counts below 500 are shown as text for 650 ms; 500 and above play luck_times.svga with
     * an image-based number. Either path ends in showNextLuck, which pulls the next queued value,
     * so queued results play one after another.
     */
    private void showLuckTimes(final int luckTimes) {
        hideLuckViews();
        if (luckTimes <= 0) return;
        luckAnimating = true;
        if (luckTimes < 500) {
            try {
                if (luckTimesText.getVisibility() == GONE) {
                    luckTextForced = true;
                    luckTimesText.setVisibility(VISIBLE);
                }
                // The number is coloured by finding its first digit string in the formatted text,
                // e.g. 12 colours the two characters of "12". When indexOf returns -1 the bounds
                // check fails and the text stays plain.
                String allString = ResourceUtils.getString(R.string.gift_luck_get_times, luckTimes);
                SpannableStringBuilder builder = new SpannableStringBuilder(allString);
                String timeText = String.valueOf(luckTimes);
                int start = allString.indexOf(timeText);
                int end = start + timeText.length();
                if (start >= 0 && end <= allString.length()) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE81D")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                luckTimesText.setText(builder);
                // Posted on the view's own queue, so cancelPendingTasks, which clears only the two
                // handlers, does not remove it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        luckAnimating = false;
                        luckTextForced = false;
                        showNextLuck();
                    }
                }, 650);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            luckTimesSvga.setCallback(new l000_2() {
                @Override
                public void lIlI0iiI00() {
                    resetLuckAnimation();
                    showNextLuck();
                }

                @Override
                public void lIlI0iiI00(int frame, double percentage) {
                    // From frame 5 on, the number view is revealed once, since the INVISIBLE check
                    // fails after the first reveal; only the sending user's banner then notifies
                    // the luck listener with the count.
                    if (frame >= 5) {
                        if (numberTimesView.getVisibility() == INVISIBLE) {
                            numberTimesView.setVisibility(VISIBLE);
                            if (isCurrentUserCode(getSender())) {
                                if (luckAnimationListener != null) {
                                    luckAnimationListener.onPositionChanged(luckTimes);
                                }
                            }
                        }
                    }
                }

                @Override
                public void l000() {

                }
            });

            if (luckTimesSvga.getVisibility() == INVISIBLE) {
                luckTimesSvga.setVisibility(VISIBLE);
            }

            ((RelativeLayout.LayoutParams) numberTimesView.getLayoutParams()).setMarginStart(DensityUtils.dp2px(luckTimes > 999 ? 44 : 50));

            // The number images are filled in only when this callback reports true.
            li00IIlii0.iIilI0l(luckTimesSvga, "luck_times.svga", new ResultCallback3<Boolean>() {
                @Override
                public void onResult(Boolean res) {
                    if (res) {
                        setGiftLuckTimes(luckTimes);
                    }
                }
            });

        }
    }

    /**
     * When the queue is empty, the finish task is posted for one second later; for level "2" gifts
     * the luck text is also hidden unless showLuckTimes forced it visible.
     */
    private void showNextLuck() {
        int luckTime = getGiftLuckTimes();
        if (luckTime > 0) {
            showLuckTimes(luckTime);

        } else {
            scheduleLuckTask();
            if (isHighLevelGift() && !luckTextForced) {
                if (luckTimesText.getVisibility() == VISIBLE) {
                    luckTimesText.setVisibility(GONE);
                }
            }
        }
    }

    private void scheduleLuckTask() {
        int delay = 1000;
        postLuckTaskDelayed(delay);
    }


    private void postLuckTaskDelayed(int delay) {
        comboHandler.postDelayed(luckTimesTask, delay);
    }

    /**
     * Hidden views are set INVISIBLE or GONE to match the visibility checks in showLuckTimes,
     * which reveal them again only from those states.
     */
    private void hideLuckViews() {
        luckTimesSvga.lIlI0iiI00(true);
        if (luckTimesSvga.getVisibility() == VISIBLE) {
            luckTimesSvga.setVisibility(INVISIBLE);
        }
        if (luckTimesText.getVisibility() == VISIBLE) {
            luckTextForced = false;
            luckTimesText.setVisibility(GONE);
        }
        if (numberTimesView.getVisibility() == VISIBLE) {
            numberTimesView.setVisibility(INVISIBLE);
        }
    }

    private void resetLuckAnimation() {
        luckAnimating = false;
        luckTimesSvga.iIilI0l();
        numberTimesView.setVisibility(INVISIBLE);
    }

    private boolean isCurrentUser(String inviteCode) {
        return TextUtils.equals(inviteCode, AccountManager.getInstance(AppContext.getContext()).getInviteCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (giftCount > 1) {
                    combo = giftCount;
                } else {
                    combo++;
                }
                setGiftCombo(combo);
                playComboAnimation(false);
                cancelPendingTasks();
                if (isHighLevelGift() && !luckAnimating) {
                    showNextLuck();
                }
                break;

        }
        return true;
    }

    /**
     * Takes the value off the bean's luck queue, so each queued result is shown once; a missing
     * bean or empty queue yields 0, which showNextLuck treats as done.
     */
    private int getGiftLuckTimes() {
        if (giftMessageBean != null) {
            Integer luckTimes = giftMessageBean.getLuckGiftQueue().poll();
            if (luckTimes != null) return luckTimes;
        }
        return 0;
    }


    public void setGiftCombo(int combo) {
        comboTicker.showNumber(combo, getCurrentGiftCount() > 9);
    }

    private void resetCombo() {
        comboTicker.reset();
    }

    private void setGiftLuckTimes(int luckTimes) {
        if (!numberTimesView.hasNumberImageResIds()) {
            numberTimesView.setNumberImageResIds(getGiftNumberTimesResIds());
        }
        numberTimesView.setNumber(luckTimes);
    }


    public int[] getGiftNumberTimesResIds() {
        // Loaded lazily and reloaded whenever the cached array is empty.
        if (giftNumberTimesResIds == null || giftNumberTimesResIds.length == 0) {
            giftNumberTimesResIds = ResourceUtils.getResIdArray(R.array.number_luck_images);
        }
        return giftNumberTimesResIds;
    }

    /**
     * Pending tasks are cleared first so no loop step or second finish runs after the listener
     * hears onGiftFinished and then onGiftRemoved.
     */
    private void finishGift() {
        cancelPendingTasks();
        if (giftAnimationListener != null) {
            giftAnimationListener.onGiftFinished(this);
            giftAnimationListener.onGiftRemoved(this);
        }
    }

    private void cancelPendingTasks() {
        delayHandler.removeCallbacksAndMessages(null);
        comboHandler.removeCallbacks(luckTimesTask);
    }

    public void setOnGiftLuckAnimationListener(PositionListener positionListener) {
        this.luckAnimationListener = positionListener;
    }

    public PositionListener getGiftLuckAnimationListener() {
        return luckAnimationListener;
    }

    public void setGiftAnimationListener(GiftAnimationListener giftAnimationListener) {
        this.giftAnimationListener = giftAnimationListener;
    }


    public boolean isShowing() {
        // The view counts as showing only after show(), while bound, and when its visibility is
        // not INVISIBLE.
        return shown && !isFree() && getVisibility() != INVISIBLE;
    }

    public void setCurrentAnimationEnd(boolean end) {
        this.animationEnded = end;
    }

    public String getCurrentSenderInviteCode() {
        if (giftMessageBean != null) return giftMessageBean.getSendUserInfo().inviteCode;
        return null;
    }

    public String getCurrentReceiverInviteCode() {
        if (giftMessageBean != null) {
            return giftMessageBean.getReceiveUserInfo().inviteCode;
        }
        return null;
    }

    public String getCurrentGiftId() {
        if (giftMessageBean != null) return giftMessageBean.getGiftId();
        return null;
    }

    /**
     * Requires a bound bean. Example: bound with 3 and reset false gives displayed 3;
     * setGiftCount(2) makes currentGiftCount 2, giftCount 5, the bean's count 5 and displayed 5.
     */
    public synchronized void setGiftCount(int giftCount) {
        this.currentGiftCount = giftCount;
        this.giftCount += giftCount;
        giftMessageBean.setGiftCount(this.giftCount);
        this.displayedGiftCount += currentGiftCount;
    }

    /**
     * The bean keeps only the latest luck values while the totals add up, e.g. bound with 2 luck
     * times then addLuckTimes(3, r) leaves the bean at 3 and luckTimesTotal at 5.
     */
    public synchronized void addLuckTimes(int luckTimes, int luckReward) {
        giftMessageBean.setGiftLuckTimes(luckTimes);
        giftMessageBean.setGiftLuckReward(luckReward);
        luckTimesTotal += luckTimes;
        luckRewardTotal += luckReward;
    }


    public int getCombo() {
        return combo;
    }

    public int getCurrentGiftCount() {
        return currentGiftCount;
    }

    /**
     * Static form of isCurrentUser, used inside the SVGA callback.
     */
    public static boolean isCurrentUserCode(String inviteCode) {
        return TextUtils.equals(inviteCode, AccountManager.getInstance(AppContext.getContext()).getInviteCode());
    }

    /**
     * Only a gift level string equal to "2" counts; an unbound view or missing gift entity gives
     * false.
     */
    public boolean isHighLevelGift() {
        if (giftMessageBean == null) return false;
        GiftEntity gift = giftMessageBean.getGiftEntity();
        if (gift == null) return false;
        return TextUtils.equals("2", gift.getGiftLevel());
    }

    /**
     * Returns an empty string when unbound, whereas getCurrentSenderInviteCode returns null.
     */
    public String getSender() {
        return giftMessageBean != null ? giftMessageBean.getSendUserInfo().inviteCode : "";
    }

    public String getReceive() {
        return giftMessageBean != null ? giftMessageBean.getReceiveUserInfo().inviteCode : "";
    }

    public String getReceiveNickName(){
        return giftMessageBean != null ? giftMessageBean.getReceiveUserInfo().nickName : "";

    }

    public GiftMessageBean getCurGiftMessageBean() {
        return giftMessageBean;
    }

    public GiftEntity getCurGift() {
        return giftMessageBean.getGiftEntity();
    }

    /**
     * Acts on the bean passed in, which need not be the bound one, and zeros its send info too
     * when present.
     */
    public void clearLuckData(GiftMessageBean messageBean) {
        messageBean.setGiftLuckTimes(0);
        messageBean.setGiftLuckReward(0);
        SendGiftInfo sendGiftInfo = messageBean.getSendGiftInfo();
        if (sendGiftInfo != null) {
            sendGiftInfo.setLuckTimes(0);
            sendGiftInfo.setLuckReward(0);
            sendGiftInfo.setIsLuck(0);
        }

    }

    /**
     * Returns null when the bean has no SendGiftInfo. The count comes from displayedGiftCount when
     * positive, otherwise from the bean. Luck totals are copied with the luck flag 1 and then
     * cleared, so a second call reports zero luck.
     */
    public SendGiftInfo getSendGiftInfo() {
        SendGiftInfo sendGiftInfo = giftMessageBean.getSendGiftInfo();
        if (sendGiftInfo != null) {
            if (displayedGiftCount > 0) {
                sendGiftInfo.setGiftCount(displayedGiftCount);
            } else {
                sendGiftInfo.setGiftCount(giftMessageBean.getGiftCount());
            }
            if (this.luckTimesTotal > 0) {
                sendGiftInfo.setLuckTimes(this.luckTimesTotal);
                sendGiftInfo.setLuckReward(this.luckRewardTotal);
                sendGiftInfo.setIsLuck(1);
                this.resetLuckTotals();
            } else {
                sendGiftInfo.setLuckTimes(0);
                sendGiftInfo.setLuckReward(0);
            }
        }
        return sendGiftInfo;
    }

    public String getGiftId() {
        return giftMessageBean.getGiftId();
    }

    public String getGiftUrl() {
        return giftMessageBean.getGiftEntity().getStaticIcon();
    }

    private void scheduleLoop() {
        int delay = 260;
        delayHandler.postDelayed(comboLoopTask, delay);
    }

    private class FinishGiftTask implements Runnable {

        @Override
        public void run() {
            finishGift();
        }
    }

    /**
     * Reposts itself every 260 ms whether or not a step is due, so it runs until
     * cancelPendingTasks clears delayHandler.
     */
    private class ComboLoopTask implements Runnable {

        @Override
        public void run() {
            if (hasPendingCombo()) {
                comboHandler.sendEmptyMessage(1);
            }
            delayHandler.postDelayed(comboLoopTask, 260);
        }
    }

    public boolean hasPendingCombo() {
        return this.giftCount > combo;
    }

    /**
     * Uses the view's own queue, so cancelPendingTasks does not remove this finish.
     */
    public void scheduleFinish() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishGift();
            }
        }, 2000);
    }

    /**
     * Clears counters and flags but keeps the bound bean and luck totals; resetAndHide clears the
     * totals separately.
     */
    public void reset() {
        free = true;
        shown = false;
        giftCount = 0;
        combo = 0;
        currentGiftCount = 1;
        displayedGiftCount = 0;
        animationEnded = true;
    }

    private void resetLuckTotals() {
        luckTimesTotal = 0;
        luckRewardTotal = 0;
    }

    /**
     * Also clears the IM-sent flag so the new showing can send again, and draws the current combo
     * without animation.
     */
    public void show() {
        setVisibility(VISIBLE);
        shown = true;
        animationEnded = false;
        setHadSendIMMessage(false);
        setGiftCombo(combo);
    }

    /**
     * Called per step: a due combo is sent at once; otherwise non-level-"2" gifts get the
     * one-second finish task, and the 260 ms loop starts to catch counts added later by
     * setGiftCount.
     */
    public void advanceCombo() {
        if (hasPendingCombo()) {
            comboHandler.sendEmptyMessage(1);
        } else {
            if (!isHighLevelGift()) {
                scheduleLuckTask();
            }
            scheduleLoop();
        }
    }


    /**
     * The animator is kept for playComboAnimation, which does nothing until this has been called.
     */
    public AnimatorSet startGiftAnimation(GiftAnimator animator) {
        this.giftAnimator = animator;
        return giftAnimator.createEnterAnimator(this, closeView);
    }

    public void playComboAnimation(boolean fromEnd) {
        if (giftAnimator != null) {
            giftAnimator.playComboAnimation(this, comboTicker, fromEnd);
        }
    }

    public ObjectAnimator createAnimator(GiftAnimator animator) {
        return animator.createAnimator(this);
    }


    /**
     * finishGift calls onGiftFinished and then onGiftRemoved, both with this view.
     */
    public interface GiftAnimationListener {
        void onGiftFinished(SmallGiftView icon);

        void onGiftRemoved(SmallGiftView icon);

    }
}
