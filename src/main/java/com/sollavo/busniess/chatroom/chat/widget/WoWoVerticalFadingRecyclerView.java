/*
 * Its three constructors pass their arguments unchanged to the matching VerticalFadingRecyclerView
 * constructors, so it can be built in code or inflated from XML, with or without a default style.
 */
package com.sollavo.busniess.chatroom.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoVerticalFadingRecyclerView extends VerticalFadingRecyclerView {

    public WoWoVerticalFadingRecyclerView(Context context) {
        super(context);
    }

    public WoWoVerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoVerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
