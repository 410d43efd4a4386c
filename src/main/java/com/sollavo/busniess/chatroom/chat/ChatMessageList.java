/*
 * Messages arrive either all at once through loadMessages, which replaces the list, or one at a
 * time through appendMessage, which queues them in the batcher. The batcher hands them back
 * through onBatchReady or onMessageReady, which append to the adapter and scroll. loadMessages and
 * setupWithTips both end in start, which calls the batcher's schedule.
 */
package com.sollavo.busniess.chatroom.chat;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elvemex.BaseViewHolder;
import elvemex.MultiTypeItemAdapter;
import elvemex.MessageInfo;
import elvemex.LiveRoomManager;

/**
 * Drives one room chat list: messages go through a ChatMessageBatcher so a burst is shown a few
 * at a time, and the list follows the newest line.
 */
public class ChatMessageList<T extends MessageInfo> implements ChatBatchListener<T> {
    private final RecyclerView recyclerView;
    private final MultiTypeItemAdapter adapter = new MultiTypeItemAdapter();
    /**
     * The batcher is given this list as its listener, so its callbacks below write to this
     * adapter.
     */
    private final ChatMessageBatcher<T> batcher = new ChatMessageBatcher<>(this);

    public ChatMessageList(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the list of a room: when it is the room the user is in, the messages kept while it
     * floated come back first.
     */
    public void setupWithTips(String roomId) {
        // An empty id never matches, so a list with no room id only starts and keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(roomId) && TextUtils.equals(roomId, LiveRoomManager.getInstance().getCurrentRoomId())) {
            loadMessages(LiveRoomManager.getInstance().getRecentMessages());
        } else {
            start();
        }
    }

    @SuppressWarnings("unchecked")
    public void loadMessages(List<MessageInfo> data) {
        // Clearing first makes this a replace: earlier lines are dropped, not merged.
        adapter.getItems().clear();
        if (data != null) {
            for (MessageInfo message : data) {
                adapter.getItems().add((T) message);
            }
        }
        // The whole list changed, so this is a full refresh; start then scrolls to the newest
        // line.
        adapter.notifyDataSetChanged();
        start();
    }

    @SuppressWarnings("unchecked")
    public void appendMessage(MessageInfo message) {
        if (message != null) {
            batcher.enqueue((T) message);
        }
    }

    public List<MessageInfo> getMessages() {
        return (List<MessageInfo>) adapter.getItems();
    }

    /**
     * Starts delivering queued messages and shows the newest line.
     */
    public void start() {
        batcher.schedule();
        scrollToBottom();
    }

    public void cancelBatch() {
        batcher.clear();
    }

    public void setBatchDelay(int delayMillis) {
        batcher.setIntervalMillis(delayMillis);
    }

    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onBatchReady(List<T> batchList) {
        // The old size is where the batch begins: with 10 lines and a batch of 3, rows 10 to 12
        // are inserted and the list scrolls to 12.
        int start = adapter.getItems().size();
        adapter.getItems().addAll(batchList);
        adapter.notifyItemRangeInserted(start, batchList.size());
        scrollToBottom();
    }

    @Override
    public void onMessageReady(T message) {
        adapter.getItems().add(message);
        // The new message sits at size - 1, so only that row is reported as inserted.
        adapter.notifyItemInserted(adapter.getItems().size() - 1);
        scrollToBottom();
    }

    @Override
    public void onBatchMode(boolean batchMode) {
    }
}
