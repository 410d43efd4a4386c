/*
 * Lets a card-style message row reuse the base holder. After inflation, the bubble becomes the
 * content view and initViews runs. On each bind, the base binds first, then the click listener is
 * captured, then bindData fills the card.
 */
package com.sollavo.busniess.im.layout.holder;

import android.view.View;

import com.sollavo.busniess.im.message.CustomMessageLayout;

import elvemex.MessageInfo;

/**
 * A chat row whose bubble holds a card of its own (a CP gift, a rich notice): the row's time, and
 * its layout inflated into the bubble, which is the content view. The row's click listener is the
 * chat list's.
 */
public abstract class BaseMessageHolder extends elvemex.BaseMessageHolder {
    protected View contentView;
    protected CustomMessageLayout.ActionListener listener;

    public BaseMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        contentView = bubbleView;
        initViews();
    }

    public abstract void initViews();

    @Override
    public void bindMessage(MessageInfo message, int position) {
        super.bindMessage(message, position);
        listener = clickListener;
        bindData(message, position);
    }

    /**
     * Package-private, so subclasses must live in this package.
     */
    abstract void bindData(MessageInfo message, int position);
}
