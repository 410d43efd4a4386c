/*
 * Routes a chat list's events from the message holders to a screen. When a MessageListAdapter is
 * set, it gets two relay listeners, and these forward taps, long presses and retries to whichever
 * screen listeners are set at the time. The list also watches its own scrolling and touches to ask
 * for older messages and to report taps on empty space. On request, it builds a message's copy and
 * delete popup.
 */
package com.sollavo.busniess.im.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.MessageInfo;
import elvemex.MessageListAdapter;

/**
 * The message list of a chat screen. It keeps the text style of the chat bubbles, hands the
 * screen's item click listener to the message holders through its adapter, scrolls to the newest
 * message, asks for older messages when scrolled to the top, reports taps on empty space and
 * shows a message's item menu (copy, delete), whose actions go to the pop action listener
 * (without one, copy puts the text on the clipboard).
 */
public class CustomMessageLayout extends RecyclerView {

    /** What the message holders report: taps on a message, its avatar or its retry button. */
    public interface ActionListener {
        void onItemClick(View view, int position, MessageInfo message);

        void onAvatarClick(View view, int position, MessageInfo message);

        void onAvatarLongClick(View view, int position, MessageInfo message, String extra);

        void onRetryClick(View view, int position, MessageInfo message);

        void onMessageClick(View view, int position, MessageInfo message);
    }

    /** What a message's own view reports: a long press on it. */
    public interface MessageListener {
        void onMessageLongClick(View view, int position, MessageInfo message);
    }

    /** The actions of a message's menu and its resend button. */
    public interface PopActionClickListener {
        void onCopyClick(int position, MessageInfo message);

        void onResendClick(MessageInfo message, boolean isSendPreMessageCall);

        void onDeleteClick(int position, MessageInfo message);

        void onReportClick(int position, MessageInfo message, int reportType, boolean isGroup);
    }

    public interface LoadMoreMessageHandler {
        void onLoadMore();
    }

    public interface EmptySpaceClickListener {
        void onEmptySpaceClick();
    }

    /** The screen's listener for taps and long presses on messages and avatars. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, MessageInfo message);

        void onAvatarClick(View view, int position, MessageInfo message);

        void onItemLongClick(View view, int position, MessageInfo message);
    }

    /**
     * Kept for the holders to read. This class only stores these values, and they stay 0 until
     * set.
     */
    private int chatContextFontSize;
    private int rightChatContentFontColor;
    private int leftChatContentFontColor;
    private OnItemClickListener onItemClickListener;
    private PopActionClickListener popActionClickListener;
    private LoadMoreMessageHandler loadMoreMessageHandler;
    private EmptySpaceClickListener emptySpaceClickListener;

    /**
     * Installed on every MessageListAdapter set here. Each method reads the screen's listener
     * fields at event time, so listeners may be set before or after the adapter. An event with no
     * listener set is dropped.
     */
    private final ActionListener holderActionListener = new ActionListener() {
        @Override
        public void onItemClick(View view, int position, MessageInfo message) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position, message);
            }
        }

        @Override
        public void onAvatarClick(View view, int position, MessageInfo message) {
            if (onItemClickListener != null) {
                onItemClickListener.onAvatarClick(view, position, message);
            }
        }

        @Override
        public void onAvatarLongClick(View view, int position, MessageInfo message, String extra) {
        }

        // A retry on a message becomes a resend, with false as the second argument.
        @Override
        public void onRetryClick(View view, int position, MessageInfo message) {
            if (popActionClickListener != null) {
                popActionClickListener.onResendClick(message, false);
            }
        }

        @Override
        public void onMessageClick(View view, int position, MessageInfo message) {
            // A tap on the message body is handled exactly like an item click.
            onItemClick(view, position, message);
        }
    };

    /**
     * Turns a holder's long press into the screen listener's onItemLongClick. This layout shows no
     * menu on its own here.
     */
    private final MessageListener holderMessageListener = new MessageListener() {
        @Override
        public void onMessageLongClick(View view, int position, MessageInfo message) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(view, position, message);
            }
        }
    };

    public CustomMessageLayout(Context context) {
        this(context, null);
    }

    public CustomMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stacking from the end keeps the newest rows at the bottom and pushes a short list down
        // to the bottom edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires each time a scroll comes to rest with the top reached. The handler may
                // therefore be asked more than once for the same page and must cope with repeats.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadMoreMessageHandler != null) {
                    loadMoreMessageHandler.onLoadMore();
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only the finger's lift is checked, so a drag that ends over empty space also
                // counts as a tap there.
                if (e.getAction() == MotionEvent.ACTION_UP && emptySpaceClickListener != null
                        && rv.findChildViewUnder(e.getX(), e.getY()) == null) {
                    emptySpaceClickListener.onEmptySpaceClick();
                }
                // Returning false never takes the gesture away from the list, so scrolling and the
                // rows' own clicks still work.
                return false;
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The relays are installed after the adapter is set. Adapters of other types receive no
        // relays.
        super.setAdapter(adapter);
        if (adapter instanceof MessageListAdapter) {
            ((MessageListAdapter) adapter).setActionListener(holderActionListener);
            ((MessageListAdapter) adapter).setMessageListener(holderMessageListener);
        }
    }

    @Override
    public MessageListAdapter getAdapter() {
        Adapter adapter = super.getAdapter();
        return adapter instanceof MessageListAdapter ? (MessageListAdapter) adapter : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPopActionClickListener(PopActionClickListener listener) {
        this.popActionClickListener = listener;
    }

    public void setLoadMoreMessageHandler(LoadMoreMessageHandler handler) {
        this.loadMoreMessageHandler = handler;
    }

    public void setEmptySpaceClickListener(EmptySpaceClickListener listener) {
        this.emptySpaceClickListener = listener;
    }

    public void setChatContextFontSize(int size) {
        this.chatContextFontSize = size;
    }

    public int getChatContextFontSize() {
        return chatContextFontSize;
    }

    public void setRightChatContentFontColor(int color) {
        this.rightChatContentFontColor = color;
    }

    public int getRightChatContentFontColor() {
        return rightChatContentFontColor;
    }

    public void setLeftChatContentFontColor(int color) {
        this.leftChatContentFontColor = color;
    }

    public int getLeftChatContentFontColor() {
        return leftChatContentFontColor;
    }

    public void scrollToBottom() {
        // Uses the base getAdapter, so it works with any adapter type. An empty list does nothing.
        Adapter adapter = super.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Whether the newest message is in view. */
    public boolean isAtBottom() {
        // Also true when all the content fits without scrolling.
        return !canScrollVertically(1);
    }

    /** Whether the list is being laid out or scrolled, so that changes should wait. */
    public boolean isLayoutBusy() {
        // RecyclerView throws on adapter change notifications while isComputingLayout is true. A
        // list that is still scrolling counts as busy too.
        return isComputingLayout() || getScrollState() != SCROLL_STATE_IDLE;
    }

    /** The item menu of a message: copy (when it has text) and delete. */
    public void showItemMenu(final int index, final MessageInfo message, View anchor, int role, boolean isFamily) {
        if (message == null || anchor == null) {
            return;
        }
        final boolean hasText = !TextUtils.isEmpty(message.getContent());
        // With no text and no listener there is nothing to offer, so no menu appears.
        if (!hasText && popActionClickListener == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (hasText) {
            // Item ids 1 and 2 identify copy and delete in the click handler below. The order
            // values put copy first.
            menu.getMenu().add(0, 1, 0, "复制");
        }
        if (popActionClickListener != null) {
            menu.getMenu().add(0, 2, 1, "删除");
        }
        menu.setOnMenuItemClickListener(item -> {
            // Delete is only added when a listener was set at the time the menu was built.
            if (item.getItemId() == 2) {
                popActionClickListener.onDeleteClick(index, message);
            } else if (popActionClickListener != null) {
                // A copy goes to the listener when there is one. Without one, the text is put on
                // the clipboard as plain text labelled "message".
                popActionClickListener.onCopyClick(index, message);
            } else {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
                }
            }
            return true;
        });
        menu.show();
    }
}
