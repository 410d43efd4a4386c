/*
 * One lazily made instance holds the room, its listener, the current float view and whether it
 * listens to ForegroundTracker. show stores the room, registers the listener once and attaches to
 * the top activity. Each later activity start attaches again while a room is held. Attaching
 * always removes the old view first, so at most one float view exists.
 */
package com.sollavo.busniess.chatroom.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import elvemex.ActivityStack;
import elvemex.ForegroundTracker;

/**
 * The floating mini room window that stands for a room the user keeps while using other screens.
 * It is drawn inside the app: shown on the top screen, and moved onto each screen that starts
 * while it is shown. hide takes it off the screen and forgets the room; dismiss does the same
 * and stops following screens.
 */
public class FloatWindowManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FloatWindowManager instance;

    private MiniChatRoomBean roomInfo;
    private WoWoMiniChatRoomView.Listener listener;
    private MiniChatRoomFloatView floatView;
    private boolean following;

    private final ForegroundTracker.ActivityStateListener activityListener = new ForegroundTracker.ActivityStateListener() {
        @Override
        public void onActivityStarted(Activity activity) {
            // After hide the room is null, so started screens get no view even though the listener
            // stays registered until dismiss.
            if (roomInfo != null) {
                attach(activity);
            }
        }

        @Override
        public void onAppBackground() {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void show(MiniChatRoomBean roomInfo, WoWoMiniChatRoomView.Listener listener) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        this.listener = listener;
        // The flag keeps repeated show calls from registering the same listener twice.
        if (!following) {
            following = true;
            ForegroundTracker.registerListener(activityListener);
        }
        attach(ActivityStack.getTopActivity());
    }

    private void attach(Activity activity) {
        // A missing or finishing activity gets no view, and the old view is not removed either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        removeView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A new view is made for each screen and sized to fill the content frame; room and
        // listener are set after it is added.
        floatView = new MiniChatRoomFloatView(activity);
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        floatView.setRoomInfo(roomInfo);
        floatView.setMiniChatRoomCallback(listener);
    }

    private void removeView() {
        if (floatView != null) {
            floatView.hide();
            if (floatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }

    public void hide() {
        roomInfo = null;
        listener = null;
        removeView();
    }

    public void dismiss() {
        hide();
        if (following) {
            following = false;
            ForegroundTracker.unregisterListener(activityListener);
        }
    }
}
