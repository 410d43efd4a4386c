/*
 * Turns an inflated layout into a tappable entry into an audio chat room. bindRoomId installs a
 * click listener that keeps the given id, asks WoWoActChatRoomAudio whether that room may be
 * entered, and enters it from this view's context.
 */
package com.sollavo.busniess.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvavan.WoWoActChatRoomAudio;
import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;

public class AudioRoomEntryView extends RelativeLayout {
    public AudioRoomEntryView(Context context) {
        this(context, null);
    }

    public AudioRoomEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRoomEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cp, this);
    }

    public void bindRoomId(String roomId) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null id skips both the check and the entry. Because the listener
                // holds the id, calling bindRoomId again replaces the old listener and its id.
                if(!TextUtils.isEmpty(roomId) && WoWoActChatRoomAudio.canEnterRoom(roomId)) {
                    WoWoActChatRoomAudio.enterRoom(getContext(), roomId, 20);
                }
                // Sits outside the if, so every tap is logged, including taps that enter no room.
                ActivityLogger2.logClick("100000365");
            }
        });
    }
}
