/*
 * Shows a chat room's message list: the constructors inflate a layout holding a fading recycler
 * view and set its item animation timings, and all data work is handed to a MessageListManager. A
 * new manager is built by loadMessages or setMessages, and any previous one is released first.
 * Until one of those runs, and again after release, the other calls do nothing, and getAdapterData
 * returns null. Call setBufferTime after loading, because each new manager is built from the
 * recycler view alone.
 */
package com.sollavo.busniess.chatroom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.chatroom.chat.gift.GiftInfo;
import com.sollavo.busniess.chatroom.chat.holder.MessageHolder;
import com.sollavo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.sollavo.busniess.im.model.message.ChatMessage;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表UI组件
 * <p/>
 * 使用方式：
 * 1.布局文件中加入该View,xml中设置width, height即可
 * 2.调用setMessages(List < ChatMessage > initMsgs)设置初始数据
 * 3.调用setBufferTime(int duration)设置缓冲时间
 */
public class SimpleChatView<T extends ChatMessage, V extends MessageHolder<ChatMessage, GiftInfo>> extends FrameLayout {

    private MessageListManager<T> adapter;
    private VerticalFadingRecyclerView recyclerView;

    public SimpleChatView(Context context) {
        super(context);
        initRecyclerView();
    }

    public SimpleChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public SimpleChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    /**
     * Runs from each constructor, inflating the layout straight into this FrameLayout before
     * looking up the recycler view.
     */
    private void initRecyclerView() {

        inflate(getContext(), R.layout.chat_room_view, this);
        recyclerView = (VerticalFadingRecyclerView) findViewById(R.id.recyclerMsgView);

        // Both branches set the same timings (add and remove 100 ms, change and move 200 ms), and
        // a DefaultItemAnimator is installed only when the recycler view has no animator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null) {
            itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(100);
            itemAnimator.setChangeDuration(200);
            itemAnimator.setMoveDuration(200);
            itemAnimator.setRemoveDuration(100);
            recyclerView.setItemAnimator(itemAnimator);
        } else {
            itemAnimator.setAddDuration(100);
            itemAnimator.setChangeDuration(200);
            itemAnimator.setMoveDuration(200);
            itemAnimator.setRemoveDuration(100);
        }
    }

    /**
     * Releases the current manager before replacing it, so only one manager drives the recycler
     * view at a time.
     */
    public void loadMessages(String sessionId) {
        if (adapter != null) {
            adapter.release();
        }
        adapter = new MessageListManager<T>(recyclerView);
        adapter.loadMessages(sessionId);
    }

    public void setMessages(List<ChatMessage> initMsgs) {
        if (adapter != null) {
            adapter.release();
        }
        adapter = new MessageListManager<T>(recyclerView);
        adapter.setMessages(initMsgs);
    }


    public void addMessage(ChatMessage message) {
        if (adapter != null) {
            adapter.addMessage(message);
        }
    }

    /**
     * Returns a new list holding at most the last 30 messages; with 45 items it copies positions
     * 15 to 44. It never returns null: with no manager or no items it is empty, and an exception
     * is printed while whatever was gathered is still returned.
     */
    public List<ChatMessage> getMessageData() {
        List<ChatMessage> datas = new ArrayList<>();
        try {
            if (adapter != null && adapter.getItems().size() > 0) {
                datas.addAll(adapter.getItems().size() > 30 ? adapter.getItems().subList(adapter.getItems().size() - 30, adapter.getItems().size()) : adapter.getItems());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Unlike getMessageData, this passes back whatever getItems returns, and null when no manager
     * exists.
     */
    public List<ChatMessage> getAdapterData() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void setBufferTime(@IntRange(from = 0) int duration) {
        if (adapter != null) {
            adapter.setBufferTime(duration);
        }
    }

    /**
     * Clearing the field after release turns the other methods into no-ops until the next load or
     * set.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
