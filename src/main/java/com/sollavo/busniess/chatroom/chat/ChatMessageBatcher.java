/*
 * Paces delivery of queued chat messages on the main thread. enqueue adds to a pending list, and
 * schedule starts a self-repeating run on a main-looper Handler. Each run hands either five
 * messages or one to the listener, then posts itself again. While more than five are pending, runs
 * are 60 ms apart; otherwise they are 180 ms apart, and an empty queue keeps polling at the
 * current interval. clear stops the loop and drops pending messages, so schedule must be called
 * again to restart it.
 */
package com.sollavo.busniess.chatroom.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elvemex.MessageInfo;

public class ChatMessageBatcher<T extends MessageInfo> implements ChatBatchTask {
    /**
     * Static, so every batcher instance shares this one lock.
     */
    private final static Object LOCK = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatBatchListener<T> listener;
    private final CopyOnWriteArrayList<T> pendingMessages = new CopyOnWriteArrayList<>();
    private int intervalMillis = 180;

    public ChatMessageBatcher(ChatBatchListener<T> listener) {
        this.listener = listener;
    }

    public void schedule() {
        // Removing first keeps at most one pending post of this runnable, so repeated schedule
        // calls do not start parallel loops.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void enqueue(T message) {
        synchronized (LOCK) {
            pendingMessages.add(message);
        }
    }

    public void clear() {
        // Removing every callback also stops the self-repost in run.
        handler.removeCallbacksAndMessages(null);
        pendingMessages.clear();
    }

    @Override
    public void run() {
        if (pendingMessages.isEmpty()) {
            handler.removeCallbacks(this);
            // An empty queue is polled again after the current interval, whichever of 60 or 180
            // was last set.
            handler.postDelayed(this, intervalMillis);
            return;
        }

        synchronized (LOCK) {
            try {
                // With a backlog, deliver five at a time at a shorter interval
                if (pendingMessages.size() > 5) {
                    listener.onBatchMode(true);
                    intervalMillis = 60;
                    // The five are copied before the view is cleared, because clearing a subList
                    // view would otherwise empty the delivered list too. For example, 12 pending
                    // gives 5, then 5 more after 60 ms, then single messages at 180 ms.
                    List<T> subList = new ArrayList<>(pendingMessages.subList(0, 5));
                    pendingMessages.subList(0, 5).clear();
                    listener.onBatchReady(subList);
                } else {
                    listener.onBatchMode(false);
                    intervalMillis = 180;
                    listener.onMessageReady(pendingMessages.remove(0));
                }
            } catch (Exception e) {
                listener.onBatchMode(false);
                intervalMillis = 180;
                listener.onMessageReady(pendingMessages.remove(0));
            }
        }

        // Each run reposts itself, which keeps the loop alive until clear.
        handler.removeCallbacks(this);
        handler.postDelayed(this, intervalMillis);
    }

    /**
     * A delivering run overwrites this with 60 or 180, so a set value lasts only until the next
     * delivery.
     */
    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
