/*
 * Hosts a fading RecyclerView for chat messages, inflated from a layout, and delegates message
 * handling to a ChatMessageList controller bound to that list. Each loadMessages call cancels the
 * previous controller's batch and builds a fresh controller, so adding, starting, timing and
 * reading act only on the latest one. Until a load happens, those calls do nothing, return an
 * empty list or return null. release cancels the batch and drops the controller.
 */
package com.sollavo.busniess.chatroom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.chatroom.chat.widget.WoWoVerticalFadingRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.BaseViewHolder;
import elvemex.BaseListAdapter;
import elvemex.MessageInfo;

public class WoWoSimpleChatView<T extends MessageInfo, V extends BaseListAdapter<MessageInfo, BaseViewHolder>> extends FrameLayout {

    private WoWoVerticalFadingRecyclerView recyclerView;
    private ChatMessageList<T> chatController;

    public WoWoSimpleChatView(Context context) {
        super(context);
        init();
    }

    public WoWoSimpleChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WoWoSimpleChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. If the list has no animator, a DefaultItemAnimator is
     * installed; either way add and remove last 100 ms and change and move last 200 ms.
     */
    private void init() {
        inflate(getContext(), R.layout.bo, this);
        recyclerView = findViewById(R.id.a2o);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null) {
            RecyclerView.ItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            defaultItemAnimator.setAddDuration(100L);
            defaultItemAnimator.setChangeDuration(200L);
            defaultItemAnimator.setMoveDuration(200L);
            defaultItemAnimator.setRemoveDuration(100L);
            recyclerView.setItemAnimator(defaultItemAnimator);
        } else {
            itemAnimator.setAddDuration(100L);
            itemAnimator.setChangeDuration(200L);
            itemAnimator.setMoveDuration(200L);
            itemAnimator.setRemoveDuration(100L);
        }
    }

    /**
     * The old controller's batch is cancelled before it is replaced, so it stops delivering into
     * the shared recycler view.
     */
    public void loadMessages(String tips) {
        if (chatController != null) {
            chatController.cancelBatch();
        }
        chatController = new ChatMessageList<>(recyclerView);
        chatController.setupWithTips(tips);
    }

    public void loadMessages(List<MessageInfo> data) {
        if (chatController != null) {
            chatController.cancelBatch();
        }
        chatController = new ChatMessageList<>(recyclerView);
        chatController.loadMessages(data);
    }

    /**
     * Ignored until one of the loadMessages calls has created a controller.
     */
    public void addMessage(MessageInfo message) {
        if (chatController != null) {
            chatController.appendMessage(message);
        }
    }

    /**
     * Returns a new list holding at most the last 30 entries. For example, 45 messages give
     * entries 15 to 44. Any exception is printed and whatever was copied so far is returned.
     */
    public List<MessageInfo> getMessageData() {
        List<MessageInfo> targetList = new ArrayList<>();
        try {
            if (chatController != null && chatController.getMessages().size() > 0) {
                if (chatController.getMessages().size() <= 30) {
                    targetList.addAll(chatController.getMessages());
                } else {
                    targetList.addAll(chatController.getMessages().subList(chatController.getMessages().size() - 30, chatController.getMessages().size()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return targetList;
    }

    /**
     * Returns the controller's own list rather than a copy, or null when no controller exists.
     */
    public List<MessageInfo> getAdapterData() {
        List<MessageInfo> targetList = null;
        if (chatController != null) {
            targetList = chatController.getMessages();
        }
        return targetList;
    }

    public void start() {
        if (chatController != null) {
            chatController.start();
        }
    }

    /**
     * Applies only to the current controller; a later loadMessages builds a new one that does not
     * keep this value.
     */
    public void setBufferTime(int bufferTime) {
        if (chatController != null) {
            chatController.setBatchDelay(bufferTime);
        }
    }

    /**
     * After this, every method acts as if nothing had been loaded until loadMessages is called
     * again.
     */
    public void release() {
        if (chatController != null) {
            chatController.cancelBatch();
            chatController = null;
        }
    }
}
