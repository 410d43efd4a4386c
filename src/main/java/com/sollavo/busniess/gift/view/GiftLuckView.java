/*
 * A RelativeLayout that shows one gift banner in a gift stream: the sender's avatar and name, a
 * gift text and icon, a combo counter, and lucky-gift multiplier effects. bindGift loads a
 * GiftInfo and seeds the counters, and show makes the banner visible and starts the combo state.
 * After that, onGiftSent sends message 1 when more gifts were requested than shown, or arms a
 * delayed end plus a 260 ms ComboTicker that keeps polling. handleMessage advances the combo,
 * plays the combo animation and cancels pending callbacks; for level "2" gifts it also drains
 * queued luck multipliers. When nothing is pending, endRunnable calls notifyGiftEnd, and dismiss
 * resets every counter and hides the banner.
 */
package com.sollavo.busniess.gift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.zalronix.SVGACallback;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.AnimationBuilder;
import elvemex.AppContext;
import elvemex.Consumer;
import elvemex.DensityUtils;
import elvemex.GiftHelper;
import elvemex.GiftInfo;
import elvemex.GiftItem4;
import elvemex.GiftLuckListener;
import elvemex.GiftMessage;
import elvemex.SourceHelper;
import elvemex.ResourceUtils;
import elvemex.StringHelper;

public class GiftLuckView extends RelativeLayout implements Handler.Callback {
    /**
     * Both handlers run on the main looper and pass messages to handleMessage. delayHandler
     * carries message 1 and endRunnable, while comboHandler carries only the repeating combo tick,
     * so cancelPendingCallbacks can wipe comboHandler entirely with
     * removeCallbacksAndMessages(null).
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper(), this);
    private final Handler comboHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Reposts itself on comboHandler every 260 ms and stops only when comboHandler is cleared.
     */
    private final Runnable comboRunnable = new ComboTicker();
    private final Runnable endRunnable = new NotifyEndRunnable();
    private ImageView avatarView;
    private TextView luckTipView;
    private ImageView giftIcon;
    private ImageView senderAvatarView;
    private TextView senderNameView;
    private TextView giftText;
    private WoWoNumberTickerView comboView;
    private WoWoNumberTimesToImageView luckTimesImage;
    private SVGAImageView svgaView;
    private int[] numberTimesResIds;
    private GiftAnimationListener animationListener;
    private GiftLuckListener luckAnimationListener;
    private GiftInfo giftMessage;
    private AnimationBuilder animationBuilder;
    private int currentGiftCount = 1;//当前累加的礼物数量
    private int sendCount;//最终发给服务器找的礼物数量
    private int combo = 0;// 当前显示连击次数
    private int giftCount;//已请求发送礼物个数
    /**
     * Running luck totals added by addLuck; getSendGiftInfo reports them once and then zeroes
     * them.
     */
    private int luckTimes = 0;
    private int luckReward = 0;
    private boolean comboActive = false;
    private boolean currentAnimEnd = true;
    private boolean luckShowing = false;
    /**
     * True only when showLuckTimes itself switched the tip from GONE to VISIBLE, so
     * updateLuckTimes can tell that tip apart from one made visible elsewhere.
     */
    private boolean luckTipShownHere = false;
    private boolean hadSendIMMessage;  //是否已经发送消息
    private boolean free = true;
    private boolean dismissAnimIng;


    public GiftLuckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftLuckView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.nn, this);
        setPadding(DensityUtils.dpToPx(10), 0, 0, 0);
        avatarView = findViewById(R.id.ny);
        luckTipView = findViewById(R.id.acu);
        giftIcon = findViewById(R.id.nw);
        senderAvatarView = findViewById(R.id.nr);
        senderNameView = findViewById(R.id.acz);
        giftText = findViewById(R.id.aco);
        comboView = findViewById(R.id.iy);
        luckTimesImage = findViewById(R.id.j0);
        svgaView = findViewById(R.id.nz);
        // One loop per play makes onFinished fire after a single run, which is what chains the
        // next queued luck value.
        svgaView.setLoops(1);
        View comboContainer = findViewById(R.id.aqp);
        comboContainer.setBackgroundResource(R.drawable.x_);
        setGravity(Gravity.CENTER_VERTICAL);
        setClipChildren(false);

    }

    /**
     * A zero delay and zero duration make the alpha drop to 0 at once, through an animator rather
     * than setAlpha.
     */
    public void startFadeAnimation() {
        ObjectAnimator disappear = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        disappear.setStartDelay(0);
        disappear.setDuration(0);
        disappear.start();
    }

    /**
     * Counters are reset before the views are hidden. giftMessage is kept, so isHighLevelGift
     * still sees the last bound gift here.
     */
    public void dismiss() {
        setDismissAnimIng(false);
        resetState();
        resetLuckTotals();
        resetComboTicker();
        avatarView.setAlpha(0f);
        if (isHighLevelGift()) hideLuckViews();
        setVisibility(INVISIBLE);
    }

    public void setDismissAnimIng(boolean dismissAnimIng) {
        this.dismissAnimIng = dismissAnimIng;
    }

    public boolean isDismissAnimIng() {
        return dismissAnimIng;
    }


    /**
     * free becomes false even when the binding fails. Returns false when the info or its gift
     * entity is null, with no fields changed. For a non-origin gift of count 3, sendCount starts
     * at 3; for an origin gift it starts at 0, and getSendGiftInfo then falls back to the
     * message's own count.
     */
    public boolean bindGift(GiftInfo giftInfo, boolean isOrigin) {
        free = false;
        if (giftInfo == null || giftInfo.getGiftEntity() == null) {
            return false;
        }

        this.luckTimes = giftInfo.getGiftLuckTimes();
        this.luckReward = giftInfo.getGiftLuckReward();

        this.giftMessage = giftInfo;
        this.giftCount = giftInfo.getGiftCount();
        this.currentGiftCount = giftCount;
        this.sendCount = isOrigin ? 0 : currentGiftCount;
        // The name is only replaced when the subtitle is non-empty, so an empty subtitle leaves
        // the previous binding's text in place.
        if (!TextUtils.isEmpty(giftInfo.getSendUserInfo().subtitle)) {
            senderNameView.setText(giftInfo.getSendUserInfo().subtitle);
        }
        GiftItem4 giftItem = giftMessage.getGiftEntity();
        // Group and dark sources use jc when the receiver is the current user, otherwise je with
        // the receiver's name. All other sources choose j5 or jf by whether the sender is the
        // current user.
        if (SourceHelper.isGroupSource(giftMessage.getGiftSource()) || SourceHelper.isDarkSource(giftMessage.getGiftSource())) {
            String giftDescription = isSelfInviteCode(giftInfo.getReceiveUserInfo().second) ? ResourceUtils.getFormattedString(R.string.jc, giftInfo.getGiftEntity().getGiftName()) :
                    ResourceUtils.getFormattedString(R.string.je, giftInfo.getReceiveUserInfo().third, giftInfo.getGiftEntity().getGiftName());

            giftText.setText(giftDescription);
        } else {
            giftText.setText(ResourceUtils.getFormattedString(isSelfInviteCode(giftMessage.getSendUserInfo().tag) ? R.string.j5 : R.string.jf, giftItem.getGiftName()));
        }
        ImageLoader.loadCircleImage(getContext(), senderAvatarView, giftInfo.getSendUserInfo().icon, R.drawable.ml);//gift发出者的用户头像
        // Falls back to a URL derived by GiftHelper when the entity has no static icon.
        if (!StringHelper.isEmptyOrNull(giftInfo.getGiftEntity().getStaticIcon())) {
            ImageLoader.loadImage(getContext(), giftIcon, giftInfo.getGiftEntity().getStaticIcon());
        } else {
            String staticIcon = GiftHelper.getStaticIconUrl(giftInfo.getGiftEntity());
            ImageLoader.loadImage(getContext(), giftIcon, staticIcon);
        }
        return true;
    }

    /**
     * Clears any earlier luck views first. Values below 500 show a text tip for 650 ms; larger
     * ones play the SVGA with an image counter. Example: 120 shows the tip, 600 plays the SVGA
     * with a 50 dp margin, and 1200 plays it with a 44 dp margin.
     */
    private void showLuckTimes(int times) {
        hideLuckViews();
        if (times <= 0) return;
        luckShowing  = true;
        if (times < 500) {
            try {
                if (luckTipView.getVisibility() == GONE) {
                    luckTipShownHere = true;
                    luckTipView.setVisibility(VISIBLE);
                }
                String sourceStr = ResourceUtils.getFormattedString(R.string.j3, times);
                SpannableStringBuilder builder = new SpannableStringBuilder(sourceStr);
                String numStr = String.valueOf(times);
                // Colors the first occurrence of the number's digits inside the formatted text;
                // when the format does not contain them, indexOf gives -1 and no span is set.
                int index = sourceStr.indexOf(numStr);
                int endIndex = index + numStr.length();
                if (index >= 0 && endIndex <= sourceStr.length()) {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#FFE81D"));
                    builder.setSpan(foregroundSpan, index, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                luckTipView.setText(builder);
                // This runnable goes on the view's own queue, so cancelPendingCallbacks does not
                // remove it. After 650 ms it clears the flags and polls the next queued value,
                // repeating until the queue is empty.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        luckShowing = false;
                        luckTipShownHere = false;
                        updateLuckTimes();
                    }
                }, 650);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    resetLuckAnim();
                    updateLuckTimes();
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int frame, double percentage) {
                    // The number image appears from frame 5 on. The INVISIBLE check makes this run
                    // once per playback, and the luck listener is told only when the current user
                    // is the sender.
                    if (frame >= 5 && luckTimesImage.getVisibility() == INVISIBLE) {
                        luckTimesImage.setVisibility(VISIBLE);
                        if (isSelfSender(getSender()) && luckAnimationListener != null) {
                            luckAnimationListener.onLuckAnimation(times);
                        }
                    }
                }
            });
            if (svgaView.getVisibility() == INVISIBLE) svgaView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) luckTimesImage.getLayoutParams();
            layoutParams.setMarginStart(DensityUtils.dpToPx(times > 999 ? 44 : 50));
            // Number images are filled in only when the loader reports a successful load (true).
            SVGAImageLoader.loadIntoViewWithCallback(svgaView, "wowo_luck_times.svga", new Consumer<Boolean>() {
                @Override
                public void accept(final Boolean bloc) {
                    if (bloc) {
                        setGiftLuckTimes(times);
                    }
                }
            });

        }
    }

    /**
     * Polls one queued multiplier. When the queue is empty, or no gift is bound, it arms the end
     * callback after 1000 ms and, for high-level gifts, hides a tip that this view did not show
     * itself.
     */
    private void updateLuckTimes() {
        int luckTimes = getGiftLuckTimes();
        if (luckTimes > 0) {
            showLuckTimes(luckTimes);
        } else {
            scheduleLuckHide();
            if (isHighLevelGift() && !luckTipShownHere && luckTipView.getVisibility() == VISIBLE) {
                luckTipView.setVisibility(GONE);
            }
        }
    }

    private void scheduleLuckHide() {
        postDelayedLuckHide(1000L);
    }

    private void postDelayedLuckHide(long delay) {
        delayHandler.postDelayed(endRunnable, delay);


    }

    /**
     * Resets luckTipShownHere whenever it hides the tip, so a later showLuckTimes can claim the
     * tip again.
     */
    private void hideLuckViews() {
        svgaView.stopAnimation(true);
        if (svgaView.getVisibility() == VISIBLE) svgaView.setVisibility(INVISIBLE);
        if (luckTipView.getVisibility() == VISIBLE) {
            luckTipShownHere = false;
            luckTipView.setVisibility(GONE);
        }
        if (luckTimesImage.getVisibility() == VISIBLE) luckTimesImage.setVisibility(INVISIBLE);
    }

    /**
     * Called when the SVGA finishes; unlike hideLuckViews it leaves the SVGA view and the tip as
     * they are.
     */
    private void resetLuckAnim() {
        luckShowing = false;
        svgaView.stopAnimation();
        luckTimesImage.setVisibility(INVISIBLE);
    }

    private boolean isSelfInviteCode(String inviteCode) {
        return TextUtils.equals(inviteCode, AccountManager.getInstance(AppContext.getContext()).getInviteCode());
    }

    /**
     * Returns {@code true} if the message was handled. If the message should be passed on to other
     * handlers, then {@code false} will be returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // When giftCount is above 1, combo jumps straight to it: giftCount 5 with combo 2 gives 5.
        // Otherwise combo increments: giftCount 1 with combo 0 gives 1. The combo tick and the
        // pending end are then cancelled, so another onGiftSent or updateLuckTimes must restart
        // them. Every message is reported as handled.
        if (msg.what == 1) {
            combo = giftCount > 1 ? giftCount : ++combo;

            setGiftCombo(combo);
            playExitAnimation(false);
            cancelPendingCallbacks();
            if (isHighLevelGift() && !luckShowing) updateLuckTimes();

        }


        return true;
    }


    /**
     * poll removes the value from the queue, so each multiplier is shown only once.
     */
    private int getGiftLuckTimes() {
        if (giftMessage != null) {
            Integer times = giftMessage.getLuckGiftQueue().poll();
            if (times != null) {
                return times;
            }
        }
        return 0;
    }

    public void setGiftCombo(int combo) {
        // The second argument is true when the count added most recently is above 9.
        comboView.showCombo(combo, getCurrentGiftCount() > 9);
    }

    private void resetComboTicker() {
        comboView.reset();
    }

    private void setGiftLuckTimes(int times) {
        if (!luckTimesImage.hasNumberImageResIds()) {
            luckTimesImage.setNumberImageResIds(getGiftNumberTimesResIds());
        }
        luckTimesImage.showNumber(times);
    }

    /**
     * Loaded lazily from the array resource and cached; an empty result is loaded again on the
     * next call.
     */
    public int[] getGiftNumberTimesResIds() {
        if (((numberTimesResIds == null) || (numberTimesResIds.length == 0))) {
            numberTimesResIds = ResourceUtils.getResourceIds(R.array.e);
        }
        return numberTimesResIds;
    }

    /**
     * Cancelling first stops a second end from firing. The listener then gets onAnimationEnd and
     * onAnimationStart, in that order.
     */
    private void notifyGiftEnd() {
        cancelPendingCallbacks();
        if (animationListener != null) {
            animationListener.onAnimationEnd(this);
            animationListener.onAnimationStart(this);
        }
    }

    private void cancelPendingCallbacks() {
        comboHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacks(endRunnable);
    }

    public void setOnGiftLuckAnimationListener(GiftLuckListener listener) {
        luckAnimationListener = listener;
    }

    public GiftLuckListener getGiftLuckAnimationListener() {
        return luckAnimationListener;
    }

    public void setGiftAnimationListener(GiftAnimationListener listener) {
        animationListener = listener;
    }

    public boolean isComboActive() {
        // Requires show to have run, the view to be bound (not free), and the view not to be
        // INVISIBLE.
        return comboActive && !isFree() && getVisibility() != View.INVISIBLE;
    }

    public void setCurrentAnimationEnd(boolean currentAnimationEnd) {
        this.currentAnimEnd = currentAnimationEnd;
    }

    public String getCurrentSenderInviteCode() {
        return giftMessage != null ? giftMessage.getSendUserInfo().tag : null;
    }

    public String getCurrentReceiverInviteCode() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().second : null;
    }

    public String getCurrentGiftId() {
        return giftMessage != null ? giftMessage.getGiftId() : null;
    }

    /**
     * Needs a bound giftMessage. Example: giftCount 3 and setGiftCount(2) give currentGiftCount 2,
     * giftCount 5 (written back to the message), and sendCount raised by 2.
     */
    public synchronized void setGiftCount(int count) {
        currentGiftCount = count;
        giftCount = giftCount + currentGiftCount;
        giftMessage.setGiftCount(giftCount);
        sendCount += currentGiftCount;
    }

    /**
     * The message keeps only the latest values, while the view adds them to its running totals;
     * e.g. addLuck(10, 5) twice leaves the message at 10 and 5 and the totals at 20 and 10.
     */
    public synchronized void addLuck(int times, int reward) {
        giftMessage.setGiftLuckTimes(times);
        giftMessage.setGiftLuckReward(reward);
        luckTimes += times;
        luckReward += reward;
    }

    public int getCombo() {
        return combo;
    }

    public int getCurrentGiftCount() {
        return currentGiftCount;
    }

    /**
     * Static, so it can be checked without a bound view; it compares against the current account's
     * invite code.
     */
    public static boolean isSelfSender(String sender) {
        return TextUtils.equals(sender, AccountManager.getInstance(AppContext.getContext()).getInviteCode());
    }

    public boolean isHighLevelGift() {
        if (giftMessage == null) {
            return false;
        }
        GiftItem4 gift = giftMessage.getGiftEntity();
        if (gift == null) {
            return false;
        }
        // The level is compared as the string "2", so a null level or any other value counts as
        // not high-level.
        return TextUtils.equals("2", gift.getGiftLevel());
    }

    public String getSender() {
        return giftMessage != null ? giftMessage.getSendUserInfo().tag : "";
    }

    public String getReceive() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().second : "";
    }

    public String getReceiveNickName() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().third : "";
    }

    public GiftInfo getCurGiftMessageBean() {
        return giftMessage;
    }

    public GiftItem4 getCurGift() {
        return giftMessage.getGiftEntity();
    }

    /**
     * Clears the luck fields on the instance passed in, which need not be the bound one, including
     * its send info's luck flag.
     */
    public void clearLuckData(GiftInfo giftMessage) {
        giftMessage.setGiftLuckTimes(0);
        giftMessage.setGiftLuckReward(0);
        GiftMessage eventInfo = giftMessage.getSendGiftInfo();
        if (eventInfo != null) {
            eventInfo.setLuckTimes(0);
            eventInfo.setLuckReward(0);
            eventInfo.setLuckFlag(0);
        }
    }

    /**
     * Needs a bound giftMessage. A positive sendCount wins over the message count. Luck totals are
     * copied with flag 1 and then reset, so a second call reports zero luck and leaves the flag as
     * it was.
     */
    public GiftMessage getSendGiftInfo() {
        GiftMessage eventInfo = giftMessage.getSendGiftInfo();
        if (eventInfo != null) {
            if (sendCount > 0) {
                eventInfo.setGiftCount(sendCount);
            } else {
                eventInfo.setGiftCount(giftMessage.getGiftCount());
            }
            if (luckTimes > 0) {
                eventInfo.setLuckTimes(luckTimes);
                eventInfo.setLuckReward(luckReward);
                eventInfo.setLuckFlag(1);//幸运礼物
                resetLuckTotals();
            } else {
                eventInfo.setLuckTimes(0);
                eventInfo.setLuckReward(0);
            }
        }
        return eventInfo;
    }

    public String getGiftId() {
        return giftMessage.getGiftId();
    }

    public String getGiftUrl() {
        return giftMessage.getGiftEntity().getStaticIcon();
    }

    private void postComboTick() {
        comboHandler.postDelayed(comboRunnable, 260L);
    }

    /**
     * True while more gifts were requested than the combo counter has shown.
     */
    public boolean hasPendingCombo() {
        return giftCount > combo;
    }

    /**
     * Posted on the view's own queue, so cancelPendingCallbacks does not cancel it; after 2000 ms
     * it ends the banner.
     */
    public void scheduleFinish() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyGiftEnd();
            }
        }, 2000);
    }

    /**
     * Leaves giftMessage and the luck totals alone; dismiss clears the totals separately.
     */
    public void resetState() {
        free = true;
        comboActive = false;
        giftCount = 0;
        combo = 0;
        currentGiftCount = 1;
        sendCount = 0;
        currentAnimEnd = true;
    }

    private void resetLuckTotals() {
        luckTimes = 0;
        luckReward = 0;
    }


    /**
     * Clears the sent-message flag for the new round and redraws the current combo value.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        comboActive = true;
        currentAnimEnd = false;
        setHadSendIMMessage(false);
        setGiftCombo(combo);
    }

    //收到通知要刷新礼物连击次数
    public void onGiftSent() {
        // A pending count is applied at once through message 1. Otherwise the end is armed after
        // 1000 ms for normal gifts, and the combo tick starts polling for more.
        if (hasPendingCombo()) {
            delayHandler.sendEmptyMessage(1);
        } else {
            if (!isHighLevelGift()) scheduleLuckHide();
            postComboTick();
        }
    }

    /**
     * Stores the builder so that playExitAnimation can later run its combo animation on this view.
     */
    public AnimatorSet playEnterAnimation(AnimationBuilder animationBuilder) {
        this.animationBuilder = animationBuilder;
        return animationBuilder.playSlideInAnimation(this, avatarView);
    }

    /**
     * Does nothing until playEnterAnimation has stored a builder.
     */
    public void playExitAnimation(boolean sendShow) {
        if (this.animationBuilder != null) {
            this.animationBuilder.playComboAnimation(this, comboView, sendShow);
        }
    }

    /**
     * Returns the builder's exit animator without storing the builder or starting the animator.
     */
    public ObjectAnimator createAnimator(AnimationBuilder animationBuilder) {
        return animationBuilder.playExitAnimation(this);
    }

    private boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }


    public boolean hadSendIMMessage() {
        return hadSendIMMessage;
    }

    public void setHadSendIMMessage(boolean hadSendIMMessage) {
        this.hadSendIMMessage = hadSendIMMessage;
    }

    public interface GiftAnimationListener {
        void onAnimationStart(GiftLuckView view);

        void onAnimationEnd(GiftLuckView v);
    }

    /**
     * Sends message 1 only when a count is pending, but reposts itself every 260 ms either way;
     * handleMessage clears it through cancelPendingCallbacks.
     */
    private class ComboTicker implements Runnable {
        public void run() {
            if (hasPendingCombo()) delayHandler.sendEmptyMessage(1);
            comboHandler.postDelayed(comboRunnable, 260L);
        }
    }


    private class NotifyEndRunnable implements Runnable {
        public void run() {
            notifyGiftEnd();
        }
    }


}
