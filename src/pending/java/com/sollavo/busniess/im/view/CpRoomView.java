/*
 * Inflates a fixed room card and, once bindRoom is called, enters the given voice room when the
 * card is tapped; every tap is tracked whether or not the room can be entered.
 */
package com.sollavo.busniess.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavo.business.statistics.EventTracker;
import com.sollavo.busniess.chatroom.activity.WoWoChatRoomAudioActivity;
import com.xyz.wowokaihei.R;

public class CpRoomView extends RelativeLayout {

    public CpRoomView(Context context) {
        this(context, null);
    }

    public CpRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews () {
        inflate(getContext(), R.layout.cp_room_view, this);
    }

    /**
     * Each call replaces the click listener, so only the latest room id is used.
     */
    public void bindRoom (final String roomId) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry is attempted only when the id is non-empty and canEnterRoom allows it.
                if (!TextUtils.isEmpty(roomId) && WoWoChatRoomAudioActivity.canEnterRoom(roomId)) {
                    WoWoChatRoomAudioActivity.enterRoomSimple(getContext(), roomId, 20);
                }
                EventTracker.trackClick("");
            }
        });
    }
}
