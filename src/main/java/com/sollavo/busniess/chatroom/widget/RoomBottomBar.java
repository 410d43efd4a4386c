package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import elvemex.BottomBarMenuListener;
import elvemex.OrderDialog;

/**
 * The room's bottom bar: chat, face, gift and more, each handed to the menu listener.
 */
public class RoomBottomBar extends LinearLayout {
    private BottomBarMenuListener menuListener;
    private String roomId;

    public RoomBottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton("\u804a\u5929", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onChatClick();
                }
            }
        });
        addButton("\u8868\u60c5", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onFaceClick();
                }
            }
        });
        addButton("\u793c\u7269", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onGiftClick();
                }
            }
        });
        addButton("\u66f4\u591a", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMoreClick();
                }
            }
        });
    }

    private void addButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setMenuClickListener(BottomBarMenuListener listener) {
        this.menuListener = listener;
    }

    public void setNavBarData(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Music in a room is sung through the song list, so the panel is the song order dialog.
     */
    public void showMusicPanel() {
        if (getContext() instanceof FragmentActivity) {
            new OrderDialog((FragmentActivity) getContext()).showOrder(roomId, new ArrayList<>());
        }
    }

    public void release() {
        menuListener = null;
    }
}
