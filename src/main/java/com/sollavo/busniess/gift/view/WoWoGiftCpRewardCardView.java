package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import elvemex.RewardProgress;

/**
 * The CP gift reward card of a room user card. It stays hidden until setData receives non-null
 * data.
 */
public class WoWoGiftCpRewardCardView extends RelativeLayout {

    public WoWoGiftCpRewardCardView(Context context) {
        this(context, null);
    }

    public WoWoGiftCpRewardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setData(RewardProgress progress) {
        setVisibility(progress == null ? GONE : VISIBLE);
    }
}
