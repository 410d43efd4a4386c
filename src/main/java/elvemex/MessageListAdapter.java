/*
 * RecyclerView adapter for a chat message list. Row 0 is a fixed hint row with view type -99, and
 * rows 1 to n show messages 0 to n-1. setMessages adopts a MessageProvider's list, registers the
 * adapter with that provider and forces a full refresh. handleUpdate turns a status code and a row
 * index into the matching notify call and scroll on the CustomMessageLayout, which is taken from
 * the attached RecyclerView or set directly. Each bound holder is kept in boundHolders so
 * refreshHolders can reach it, and release drops the holders together with both listeners.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.message.CustomMessageLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ca0caa";
    /**
     * When true, an insert (status 3) scrolls to the bottom only if busy is true; when false, an
     * insert always scrolls.
     */
    private boolean scrollToBottom;

    public void setScrollToBottom(boolean scrollToBottom) {
        this.scrollToBottom = scrollToBottom;
    }
    /**
     * Expanded state given to the hint row on bind; every handleUpdate clears it, and
     * scrollToLatest sets it again and rebinds row 0.
     */
    private boolean atLatest = true;

    public CustomMessageLayout.ActionListener getActionListener() {
        return actionListener;
    }

    private CustomMessageLayout.ActionListener actionListener;

    public void setActionListener(CustomMessageLayout.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private CustomMessageLayout.MessageListener messageListener;

    public void setMessageListener(CustomMessageLayout.MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    private CustomMessageLayout layout;
    private List<MessageInfo> messages = new ArrayList<>();

    public MessageListAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MessageViewHolderFactory.create(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageInfo msg = getMessage(position);
        MessageViewHolder2 holder = (MessageViewHolder2) viewHolder;
        holder.setActionListener(actionListener);
        holder.setMessageListener(messageListener);
        holder.setMessage(msg);
        // Only row 0 has type -99, so this cast applies just to the hint row's holder.
        if (getItemViewType(position) == -99) {
            ((ExpandedMessageViewHolder) holder).setExpanded(atLatest);
        }
        holder.bindMessage(msg, position);
        // Holders are recycled and bound again, so this check keeps each holder in the list only
        // once.
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the RecyclerView to be a CustomMessageLayout, or it throws
        // ClassCastException.
        layout = (CustomMessageLayout) recyclerView;
    }

    public void setLayout(CustomMessageLayout layout) {
        this.layout = layout;
    }

    /**
     * Does nothing if the hint row is already expanded; otherwise it marks it expanded and rebinds
     * row 0 so the change is shown.
     */
    public void scrollToLatest() {
        if (atLatest) {
            return;
        }
        atLatest = true;
        notifyItemChanged(0);
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            holder.itemView.setBackground(null);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void handleUpdate(int status, int rowIndex) {
        // Computed before atLatest is cleared; it is true when there is no layout or the layout
        // reports a busy layout pass.
        boolean busy = layout == null || layout.isLayoutBusy();
        atLatest = false;
        if (status == 0) {
            // All loaded
            notifyDataSetChanged();
            layout.scrollToBottom();
        } else if (status == 3) {
            // Added by one
            notifyItemRangeInserted(messages.size() + 1, rowIndex);
            if (scrollToBottom) {
                if (busy) {
                    layout.scrollToBottom();
                }
            } else {
                layout.scrollToBottom();
            }
        } else if (status == 4) {
            // Modified by one
            notifyItemChanged(rowIndex + 1);
        } else if (status == 1 || status == 2) {
            // For status 1 or 2, a rowIndex of 0 only rebinds the hint row; otherwise rowIndex
            // rows are reported as inserted at the top.
            if (rowIndex == 0) {
                notifyItemChanged(0);
            } else {
                notifyItemRangeInserted(0, rowIndex);
            }
        } else if (status == 5) {
            // Reports the removal, then still does a full refresh and scrolls to the bottom.
            notifyItemRemoved(rowIndex + 1);
            notifyDataSetChanged();
            layout.scrollToBottom();
        }
    }

    /**
     * The first row is the hint of fetching or latest
     */
    @Override
    public int getItemCount() {
        // One extra row for the hint, so an empty list still has a count of 1.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -99;
        }

        MessageInfo msg = getMessage(position);
        // The view type is the message's sort key (its kind); 0 is the plain text row.
        if (msg.getSortKey() != 0) {
            return msg.getSortKey();
        }
        return 0;
    }

    public void setMessages(MessageProvider source) {
        // Stops only when the list field is null; a null source clears the current list instead.
        if (messages == null) {
            return;
        }
        // 设置数据源对象
        if (source == null) {
            messages.clear();
        } else {
            // The adapter keeps the list reference returned by the provider and registers itself
            // for that provider's updates.
            messages = source.getMessages();
            // 注册更新通知
            source.setAdapter(this);
        }
        // Status 0 triggers notifyDataSetChanged followed by scrollToBottom on the layout.
        handleUpdate(0, getItemCount());
    }

    public void refresh() {
        layout.scrollToBottom();
    }

    public MessageInfo getMessage(int position) {
        // Row 0, or an empty list, gives null; otherwise row p maps to message index p - 1, so row
        // 1 is message 0.
        if (position == 0 || messages.size() == 0) {
            return null;
        } else {
            // Deal with 'fetching' hint
            return messages.get(position - 1);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MessageViewHolder2) {
            MessageViewHolder2 holder = (MessageViewHolder2) viewHolder;
            holder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MessageViewHolder2) {
            MessageViewHolder2 holder = (MessageViewHolder2) viewHolder;
            holder.onDetached();
        }
    }

    /**
     * Filled in onBindViewHolder and emptied only by release.
     */
    private final List<MessageViewHolder2> boundHolders = new ArrayList<>();

    public void refreshHolders() {
        for (MessageViewHolder2 holder : boundHolders) {
            holder.refreshState();
        }
    }

    /** Lets go of the rows and listeners when the chat screen closes. */
    public void release() {
        boundHolders.clear();
        actionListener = null;
        messageListener = null;
    }

}
