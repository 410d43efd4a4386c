/*
 * A bare TextView subclass with only the code-built constructor, so it cannot be inflated from
 * XML.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A one-line tip over the room screen; the room view holds one but does not show it yet.
 */
public class RoomTipView extends TextView {

    public RoomTipView(Context context) {
        super(context);
    }
}
