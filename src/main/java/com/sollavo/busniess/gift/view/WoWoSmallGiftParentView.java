/*
 * Wraps a gift animation manager in a FrameLayout. Every constructor creates the manager and
 * attaches this view as its container. The public methods forward gift items, listener
 * registration and flush requests to that manager.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import elvemex.GiftAnimationManager;
import elvemex.GiftAnimator;
import elvemex.GiftInfo;
import elvemex.GiftLuckListener;
import elvemex.ResultCallback;

public class WoWoSmallGiftParentView extends FrameLayout {
    private GiftAnimationManager giftLayout;

    public WoWoSmallGiftParentView(Context context) {
        super(context);
        initGiftLayout();
    }

    public WoWoSmallGiftParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGiftLayout();
    }

    public WoWoSmallGiftParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGiftLayout();
    }

    private void initGiftLayout() {
        giftLayout = new GiftAnimationManager();
        // GiftAnimator plays the slots' entry, combo and exit animations.
        giftLayout.attachContainer(this).setSmallAnimation(new GiftAnimator());
    }

    public void setGiftItem(GiftInfo giftInfo) {
        if (giftLayout != null)
            giftLayout.addGift(giftInfo);
    }

    /**
     * Returns the manager's slot count, or 0 when there is no manager.
     */
    public int getGiftLayoutMaxNum() {
        int num = 0;
        if (giftLayout != null)
            num = giftLayout.getSlotCount();
        return num;
    }

    public void setOnSmallGiftViewDismissListener(ResultCallback onSmallGiftViewDismissListener) {
        this.giftLayout.setSendCallback(onSmallGiftViewDismissListener);
    }

    public void setOnGiftLuckAnimationListener(GiftLuckListener luckAnimationListener) {
        this.giftLayout.setLuckAnimationListener(luckAnimationListener);
    }

    /**
     * Flushes gifts still pending in the manager; nothing happens when there is no manager.
     */
    public void clearGifts() {
        if (giftLayout != null)
            giftLayout.flushPendingGifts();
    }
}
