/*
 * Hosts small gift displays. Each constructor creates a GiftLayoutManager, attaches it to this
 * FrameLayout and gives it a SmallGiftAnimation, and every public method forwards to that manager.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sollavo.busniess.gift.animation.SmallGiftAnimation;
import com.sollavo.busniess.gift.bean.GiftMessageBean;
import com.sollavo.busniess.gift.listener.PositionListener;
import com.sollavo.busniess.gift.listener.SmallGiftDismissListener;
import com.sollavo.busniess.gift.manager.GiftLayoutManager;

public class SmallGiftParentView extends FrameLayout {

    private GiftLayoutManager giftManager;

    public SmallGiftParentView(Context context) {
        super(context);
        initManager();
    }

    public SmallGiftParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initManager();
    }

    public SmallGiftParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initManager();
    }

    private void initManager() {
        giftManager = new GiftLayoutManager();
        giftManager.attach(this).setAnimation(
                new SmallGiftAnimation()
        );
    }

    /**
     * Hands the gift to the manager's addGift.
     */
    public void showGift(GiftMessageBean giftBean) {
        if (giftManager != null) {
            giftManager.addGift(giftBean);
        }
    }

    /**
     * Returns the manager's layout limit, or 0 when no manager exists.
     */
    public int getGiftLayoutMaxNum() {
        if (giftManager != null) {
            return giftManager.getMaxLayoutNum();
        }
        return 0;
    }

    /**
     * No null check is needed here because every constructor sets giftManager.
     */
    public void setOnSmallGiftViewDismissListener(SmallGiftDismissListener dismiss) {
        giftManager.setOnSmallGiftDismissListener(dismiss);
    }

    public void setOnGiftLuckAnimationListener(PositionListener listener) {
        giftManager.setOnGiftLuckAnimationListener(listener);
    }

    /**
     * Delegates to the manager's clear.
     */
    public void reset() {
        if (giftManager != null) {
            giftManager.clear();
        }
    }
}
