/*
 * Shows incoming gift events as combo animations in a fixed set of stacked slot views inside a
 * container, merging repeats of the same gift from the same sender to the same receiver.
 * attachContainer must run first: it picks the slot tags, creates one GiftLuckView per slot and
 * registers this manager as each view's animation listener. addGift folds a gift into a slot still
 * in combo, merges it into a queued entry, or queues it, and showNextGift moves the queue head
 * into the first idle slot. When a slot's animation ends, the shown gift is cached for reuse
 * within two seconds, and for gifts the local user sent, a copy of its message goes to
 * sendCallback. flushPendingGifts closes active combos and reports queued self-sent gifts
 * directly.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理连击礼物窗口
 * */
public class GiftAnimationManager implements com.sollavo.busniess.gift.view.GiftLuckView.GiftAnimationListener {

    /**
     * Holds this default until attachContainer replaces it with the length of slotTags, which is 3
     * or 5.
     */
    private int slotCount = 5;
    /**
     * Sets the search order for findIdleSlot, by view tag; tag n belongs to the slot created at
     * index n-1, so tag 1 sits lowest in the container.
     */
    private int[] slotTags;
    /**
     * Read by populateSlots: 0 adds an align-parent-top rule to the container, 1 clears
     * align-parent-bottom, and any other value sets align-parent-bottom.
     */
    public int alignMode = 0;
    private ViewGroup container;
    public ResultCallback sendCallback;
    private GiftLuckListener luckAnimationListener;

    /**
     * Waiting gifts in arrival order; merged entries accumulate their counts in place instead of
     * adding new entries.
     */
    private final CopyOnWriteArrayList<GiftInfo> pendingGifts = new CopyOnWriteArrayList<>();
    private AnimationBuilder smallAnimation;
    /**
     * Keeps the last 10 gifts whose animation finished, keyed by buildGiftKey, so a repeat shown
     * within 2000 ms can reuse the earlier entry.
     */
    private final LruCache<String, GiftInfo> recentGifts = new LruCache<>(10);
    /**
     * The animation set here is passed to playEnterAnimation and createAnimator, so it has to be
     * set before gifts arrive.
     */
    public void setSmallAnimation(AnimationBuilder animation) {
        if (animation == null) {
            throw new IllegalArgumentException("SmallAnimation Can't be empty");
        }
        this.smallAnimation = animation;
    }

    public GiftAnimationManager attachContainer(ViewGroup container) {
        // A container that already has children is left as is, and slotTags and container keep
        // their earlier values.
        if (container.getChildCount() > 0) {
            return this;
        }
        // Example: a screen 1080 pixels wide gets three slots tagged 1 to 3; a screen 1920 or
        // wider gets five, searched from tag 2, so the bottom slot (tag 1) is filled last.
        if (ScreenUtils.getScreenWidth(container.getContext()) < 1920) {
            slotTags = new int[]{1, 2, 3};
        } else {
            slotTags = new int[]{2, 3, 4, 5, 1};
        }
        slotCount = slotTags.length;
        this.container = container;
        populateSlots();
        LayoutTransition layoutTransition = new LayoutTransition();
        final Animator defaultAppearingAnim = layoutTransition.getAnimator(LayoutTransition.APPEARING);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, defaultAppearingAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.DISAPPEARING));
        this.container.setLayoutTransition(layoutTransition);
        return this;
    }

    public int getSlotCount() {
        return slotCount;
    }

    /**
     * 加入礼物转场动画
     * */
    public void addGift(GiftInfo giftMessage) {
        // Gifts with no entity are dropped without notice; the entity's combo flag decides whether
        // merging is tried.
        if (giftMessage.getGiftEntity() != null) {
            addGiftOrMerge(giftMessage, giftMessage.getGiftEntity().isGiftCombo());
        }
    }


    /**
     * 将一份礼物信息添加到动画
     * 如果可以与某个正在进行的动画合并，则合并，否则把礼物放入待处理队列
     * */
    public synchronized void addGiftOrMerge(GiftInfo gift, boolean isCombo) {
        // 先尝试与当前正在连击的动画合并
        if (isCombo) {
            // Each child is cast to GiftLuckView, so the container must hold only the slots made
            // by populateSlots.
            for (int i = 0; i < container.getChildCount(); i++) {
                final com.sollavo.busniess.gift.view.GiftLuckView giftContainer = (com.sollavo.busniess.gift.view.GiftLuckView) container.getChildAt(i);
                if (giftContainer.isComboActive() && !giftContainer.isDismissAnimIng()) {
                    // The view's current sender invite code is matched against the sender's tag
                    // and its receiver code against the receiver's second field, the same key
                    // parts that enqueueGift and buildGiftKey use.
                    if (isSameGift(giftContainer.getCurrentGiftId(), gift.getGiftId(),
                            giftContainer.getCurrentSenderInviteCode(), gift.getSendUserInfo().tag,
                            giftContainer.getCurrentReceiverInviteCode(), gift.getReceiveUserInfo().second)) {
                        // On a match, the incoming count and luck data go straight to the running
                        // slot, and the gift is not queued.
                        giftContainer.setGiftCount(gift.getGiftCount());
                        giftContainer.addLuck(gift.getGiftLuckTimes(), gift.getGiftLuckReward());
                        giftContainer.getCurGiftMessageBean().addLuckGiftQueue(gift.getGiftLuckTimes());
                        return;
                    }
                }
            }
        }
        //如果整个过程走完了还没有加入，则加入到等待队列
        enqueueGift(gift, isCombo);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so gifts missing an id on both sides compare as
     * the same.
     */
    private boolean isSameGift(String cghgiftid, String giftid, String senderinvite, String sendercode, String receiverinvite, String receivercode) {
        final boolean sameGift =
                TextUtils.equals(cghgiftid, giftid) &&
                        TextUtils.equals(senderinvite, sendercode) &&
                        TextUtils.equals(receiverinvite, receivercode);
        return sameGift;
    }


    private void enqueueGift(GiftInfo newGiftInfo, boolean isCombo) {
        // With an empty queue, the gift is added and then polled at once by showNextGift; if no
        // slot is idle, it stays queued.
        if (pendingGifts.size() == 0) {
            //  队列为空时直接显示礼物
            pendingGifts.add(newGiftInfo);
            showNextGift();
        } else {
            // A non-empty queue is not drained here; queued gifts wait until a finished slide-out
            // calls showNextGift.
            if (isCombo) {
                final int size = pendingGifts.size();
                boolean added = false;
                for (int i = 0; i < size; i++) {
                    final GiftInfo pendingGift = pendingGifts.get(i);
                    if (isSameGift(
                            newGiftInfo.getGiftId(), pendingGift.getGiftId(),
                            newGiftInfo.getSendUserInfo().tag, pendingGift.getSendUserInfo().tag,
                            newGiftInfo.getReceiveUserInfo().second, pendingGift.getReceiveUserInfo().second
                    )) {

                        // Example: a queued entry with count 3 and luck times 1, merged with a new
                        // gift of count 2 and luck times 1, becomes count 5 and luck times 2, and
                        // its luck queue receives 1.
                        pendingGift.setGiftCount(pendingGift.getGiftCount() + newGiftInfo.getGiftCount());
                        pendingGift.setGiftLuckTimes(pendingGift.getGiftLuckTimes() + newGiftInfo.getGiftLuckTimes());
                        pendingGift.addLuckGiftQueue(newGiftInfo.getGiftLuckTimes());
                        pendingGift.setGiftLuckReward(pendingGift.getGiftLuckReward() + newGiftInfo.getGiftLuckReward());
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    // Only the first matching entry is merged; a non-combo gift is always
                    // appended, even when it matches a queued one.
                    pendingGifts.add(newGiftInfo);
                }
            } else {
                pendingGifts.add(newGiftInfo);
            }
        }
    }

    /**
     * Example: sender "a", receiver "b" and gift "7" give "a_b_7"; a null part becomes the text
     * "null".
     */
    private String buildGiftKey(String senderCode, String receiverCode, String giftId) {
        return senderCode + "_" + receiverCode + "_" + giftId;
    }

    public synchronized void populateSlots() {
        // Removing every view first makes currentCount 0, so all slotCount slots are rebuilt from
        // the bottom up.
        container.removeAllViews();
        final int currentCount = container.getChildCount();
        if (currentCount >= slotCount) {
            //数量已足够，就不再加了
            return;
        }
        final int manualMargin = DensityUtils.dpToPx(85);
        final int translationY = DensityUtils.dpToPx(20);
        // Slot i sits i times 85dp above the bottom and is shifted down by i times 20dp; for
        // example, index 2 gets a 170dp margin and a 40dp translation.
        for (int i = 0; i < slotCount; i++) {
            final com.sollavo.busniess.gift.view.GiftLuckView giftContainer = new com.sollavo.busniess.gift.view.GiftLuckView(container.getContext());
            giftContainer.setGiftAnimationListener(this);
            // New slots start free and invisible, and the tag 1+i lets findIdleSlot find them by
            // the values in slotTags.
            giftContainer.setFree(true);
            giftContainer.setVisibility(View.INVISIBLE);
            giftContainer.setTag(1 + i);
            /* 设置底部间距 */
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = manualMargin * (i + currentCount);
            giftContainer.setTranslationY(translationY * (i + currentCount));
            giftContainer.setLayoutParams(lp);


            //根据对齐方式调整容器位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // The container's own layout params must be RelativeLayout.LayoutParams or the cast
            // above throws; the rule is reapplied on every pass with the same result.
            if (layoutParams != null) {
                if (alignMode == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (alignMode == 1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                }
            }

            container.addView(giftContainer);

        }
    }

    private void showNextGift() {
        // When every slot is in combo, nothing happens and the gift stays at the head of the
        // queue.
        final com.sollavo.busniess.gift.view.GiftLuckView idleSlot = findIdleSlot();
        if (idleSlot != null) {
            // The luck listener is attached only to slots that have none yet, so a later
            // setLuckAnimationListener does not reach slots that already have one.
            if (idleSlot.getGiftLuckAnimationListener() == null) {
                idleSlot.setOnGiftLuckAnimationListener(luckAnimationListener);
            }
            final GiftInfo nextGift = pollPendingGift();
            if (nextGift != null) {
                final String key = buildGiftKey(nextGift.getSendUserInfo().tag, nextGift.getReceiveUserInfo().second, nextGift.getGiftId());
                final GiftInfo giftInfo = recentGifts.get(key);
                // A gift with the same key shown less than 2000 ms ago is rebound with its cached
                // entry (second argument true) and then receives the new count and luck, which
                // continues the earlier combo.
                if (giftInfo != null) {
                    // Example: an entry cached at 10000 ms and a repeat at 11500 ms give 1500,
                    // which is under 2000, so it is reused; at 12500 ms the entry is removed
                    // instead.
                    final long elapsedRealtime = SystemClock.elapsedRealtime() - giftInfo.getShowGiftTime();
                    if (elapsedRealtime < 2000) {
                        if (idleSlot.bindGift(giftInfo, true)) {
                            idleSlot.playEnterAnimation(smallAnimation);
                            idleSlot.setGiftCount(nextGift.getGiftCount());
                            idleSlot.addLuck(nextGift.getGiftLuckTimes(), nextGift.getGiftLuckReward());
                            idleSlot.getCurGiftMessageBean().addLuckGiftQueue(nextGift.getGiftLuckTimes());
                            return;
                        }
                    } else {
                        recentGifts.remove(key);
                    }
                }
            }
            // Reached when there is no recent match, when the cached rebind was refused, or when
            // the queue was empty; the polled gift is bound as a new one.
            if (idleSlot.bindGift(nextGift, false)) {
                idleSlot.playEnterAnimation(smallAnimation);
            }
        }
    }

    /**
     * 查找空闲位置
     * */
    private com.sollavo.busniess.gift.view.GiftLuckView findIdleSlot() {
        // Returns the first slot in slotTags order whose combo is not active, or null when all are
        // busy.
        for (int thisTag : slotTags) {
            final com.sollavo.busniess.gift.view.GiftLuckView giftContainer = (com.sollavo.busniess.gift.view.GiftLuckView) container.findViewWithTag(thisTag);
            if (giftContainer != null && !giftContainer.isComboActive()) {
                return giftContainer;
            }
        }
        return null;
    }

    /**
     * 取出等待队列第一个 ,如果没有则返回null
     * */
    private synchronized GiftInfo pollPendingGift() {
        // Synchronized so two callers cannot both remove the same head entry.
        if (pendingGifts.size() == 0) {
            return null;
        } else {
            return pendingGifts.remove(0);
        }
    }

    /**
     * 如果动画开始，则将当前view的变量dismissAnimIng设置为true
     * */
    @Override
    public void onAnimationStart(com.sollavo.busniess.gift.view.GiftLuckView giftContainer) {
        // Marking the slot as dismissing before it slides out keeps addGiftOrMerge from merging
        // new gifts into it.
        giftContainer.setDismissAnimIng(true);
        animateOut(giftContainer);
    }

    /**
     * 动画结束时，自己送出的礼物回调一次发送结果，
     * 并缓存当前展示的礼物，用于合并的时候查询
     * */
    @Override
    public void onAnimationEnd(com.sollavo.busniess.gift.view.GiftLuckView giftContainer) {
        if (giftContainer == null) {
            return;
        }
        // Only self-sent gifts are reported, and hadSendIMMessage limits this to once until the
        // flag is cleared; a repeated end returns before the caching step.
        if (com.sollavo.busniess.gift.view.GiftLuckView.isSelfSender(giftContainer.getSender()) && sendCallback != null) {
            if (giftContainer.hadSendIMMessage()) {
                return;
            }
            giftContainer.setHadSendIMMessage(true);
            final GiftMessage sendGiftInfo = giftContainer.getSendGiftInfo();
            if (sendGiftInfo != null) {
                final long startTime = System.currentTimeMillis();
                // The callback receives the result of copy(), not the message object the view
                // keeps.
                sendCallback.onResult(copySendGiftInfo(sendGiftInfo));
            }
        }
        cacheShownGift(giftContainer);
    }

    private void cacheShownGift(com.sollavo.busniess.gift.view.GiftLuckView giftContainer) {
        final GiftInfo data = giftContainer.getCurGiftMessageBean();
        if (data != null) {
            final String key = buildGiftKey(giftContainer.getSender(), giftContainer.getReceive(), giftContainer.getCurrentGiftId());
            // Luck data is cleared before caching, so a reuse in showNextGift starts with only the
            // newly added luck; the timestamp uses elapsedRealtime to match the check there.
            giftContainer.clearLuckData(data);
            data.setShowGiftTime(SystemClock.elapsedRealtime());
            recentGifts.put(key, data);
        }

    }

    public void setSendCallback(ResultCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setLuckAnimationListener(GiftLuckListener luckAnimationListener) {
        this.luckAnimationListener = luckAnimationListener;
    }

    private void animateOut(final com.sollavo.busniess.gift.view.GiftLuckView view) {
        // createAnimator may return null, and then no listener is added here.
        final ObjectAnimator slideOut = view.createAnimator(smallAnimation);
        if (slideOut != null) {
            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide-out ends, the slot is reset and the queue advances by one
                    // gift.
                    view.resetState();
                    showNextGift();
                }
            });
        }
    }


    /**
     * 立即发送队列中的礼物
     * */
    public synchronized void flushPendingGifts() {
        //查询所有正在展示的
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every slot with an active combo is faded out; high-level gifts get scheduleFinish
            // first.
            final com.sollavo.busniess.gift.view.GiftLuckView giftContainer = (com.sollavo.busniess.gift.view.GiftLuckView) container.getChildAt(i);
            //如果显示，则暂停连击等待，立即关闭
            if (giftContainer.isComboActive()) {
                if (giftContainer.isHighLevelGift()) {
                    giftContainer.scheduleFinish();
                }
                giftContainer.startFadeAnimation();
            }
        }
        final int size = pendingGifts.size();
        for (int i = 0; i < size; i++) {
            final GiftInfo sendGiftInfo = pendingGifts.get(i);
            if (sendGiftInfo != null) {
                final UserProfile mSender = sendGiftInfo.getSendUserInfo();
                // Only queued gifts sent by the local user are reported; the others are dropped by
                // the clear below.
                if (mSender != null && com.sollavo.busniess.gift.view.GiftLuckView.isSelfSender(mSender.tag)) {
                    final GiftMessage sendGift = sendGiftInfo.getSendGiftInfo();
                    if (sendGift != null) {
                        // The accumulated count is copied into the message; luck fields and flag 1
                        // are set only when luck times is positive, and are zeroed otherwise.
                        sendGift.setGiftCount(sendGiftInfo.getGiftCount());
                        final int giftLuckTimes = sendGiftInfo.getGiftLuckTimes();
                        if (giftLuckTimes > 0) {
                            sendGift.setLuckTimes(sendGiftInfo.getGiftLuckTimes());
                            sendGift.setLuckReward(sendGiftInfo.getGiftLuckReward());
                            sendGift.setLuckFlag(1);
                        } else {
                            sendGift.setLuckTimes(0);
                            sendGift.setLuckReward(0);
                        }
                        sendGift(sendGift);
                    }
                }
            }
        }
        // The whole queue is cleared, including the gifts that were not reported.
        pendingGifts.clear();
    }

    private void sendGift(GiftMessage sendGiftInfo) {
        // Without a sendCallback, flushed gifts are not reported.
        if (sendGiftInfo != null && sendCallback != null) {
            sendCallback.onResult(sendGiftInfo);
        }
    }

    /**
     * 拷贝对象
     */
    private GiftMessage copySendGiftInfo(GiftMessage giftMessageBean) {
        return giftMessageBean.copy();
    }


}
