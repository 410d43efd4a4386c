/*
 * Keeps per-row state for a message list row: the item view and its context, the bound message,
 * the list adapter and two listener kinds. Subclasses read these fields when they render in
 * bindMessage.
 */
package elvemex;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.message.CustomMessageLayout;

/**
 * Base view holder extended by custom message views.
 */
public abstract class MessageViewHolder2 extends RecyclerView.ViewHolder {
    public MessageInfo message;
    public MessageListAdapter adapter;
    protected View rootView;
    protected Context context;
    protected CustomMessageLayout.ActionListener clickListener;
    protected CustomMessageLayout.MessageListener messageListener;

    public MessageViewHolder2(View itemView) {
        super(itemView);
        this.rootView = itemView;
        context = itemView.getContext();
    }

    /**
     * The base class never calls setMessage from here, so the message field changes only through
     * setMessage or direct assignment.
     */
    public abstract void bindMessage(MessageInfo message, int position);

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The cast throws ClassCastException for any adapter that is not a MessageListAdapter;
        // null passes through.
        this.adapter = (MessageListAdapter) adapter;
    }

    public void setMessageListener(CustomMessageLayout.MessageListener listener) {
        this.messageListener = listener;
    }

    public void setActionListener(CustomMessageLayout.ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The attach, detach and refresh hooks are empty here, so subclasses may override any of them.
     */
    public void onAttached() {

    }

    public void onDetached()  {

    }

    public void refreshState() {

    }

}
