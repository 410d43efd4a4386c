/*
 * Shows a RecyclerView list of quick messages, each row an index label and the message text.
 * Tapping a row sends it through the Listener. A long press opens a one-entry popup whose delete
 * choice goes to Listener.onRemove, and a five-second timer on the main handler closes that popup.
 * As a QuickMsgCallback it reacts to list changes made elsewhere. A move closes the popup, cancels
 * the timer and animates the row. A full list change asks the listener to save everything and then
 * redraws all rows.
 */
package com.sollavo.busniess.im.quickaudio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.component.QuickMsgPopup;
import com.sollavo.busniess.im.listener.QuickMsgCallback;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.EmojiTextHelper;
import elvemex.ThreadUtils2;

/**
 * Adapter for the QuickMsgInfo list. It also receives the list-change callbacks from
 * QuickMsgCallback.
 */
public class QuickMsgAdapter extends RecyclerView.Adapter implements QuickMsgCallback {
    /**
     * Holds only the most recent popup; earlier ones lose their reference once replaced.
     */
    private QuickMsgPopup popupMenu;
    private Context context;
    private Listener listener;
    /**
     * The list is kept by reference, so changes the caller makes to it are seen on the next bind
     * or count.
     */
    private ArrayList<QuickMsgInfo> items;
    /**
     * Only posted after showPopupMenu has assigned popupMenu, so the field is set by the time this
     * runs.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            QuickMsgAdapter.this.popupMenu.dismiss();
        }
    };

    public interface Listener {
        void onSend(QuickMsgInfo audioMessage);

        void onRemove(QuickMsgInfo audioMessage);

        void onEdit(QuickMsgInfo audioMessage);

        void onSaveAll(List<QuickMsgInfo> list);
    }

    public QuickMsgAdapter(Context context, ArrayList<QuickMsgInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Rows are inflated without attaching to the parent; RecyclerView attaches them itself.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.j_, viewGroup, false));
    }

    public void bindViewHolder( ItemViewHolder holder, int position) {
        final QuickMsgInfo audio = this.items.get(position);
        StringBuilder sb = new StringBuilder();
        // Two-digit label from a zero-based index: 0 shows "01", 8 shows "09", 9 shows "10".
        sb.append(position < 9 ? "0" : "");
        sb.append(String.valueOf(position + 1));
        holder.indexText.setText(sb.toString());
        // The trailing false is passed unchanged to EmojiTextHelper; its effect is not set here.
        EmojiTextHelper.setEmojiText(holder.contentText, audio.getText(), false);
        // Listeners are set again on every bind so that a recycled view acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (QuickMsgAdapter.this.listener != null) {
                    // The send action fires only once a listener has been set through setListener;
                    // before that, taps do nothing.
                    QuickMsgAdapter.this.listener.onSend(audio);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                QuickMsgAdapter.this.showPopupMenu(view, audio);
                // Returning true consumes the long press, so the row's click does not also fire
                // and send the message.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // items must not be null. There is no null check here.
        return this.items.size();
    }

    private void showPopupMenu(View view, final QuickMsgInfo audioMessage) {
        // Each long press creates a new menu. The field keeps only the latest one, so the timed
        // dismiss and onRangeChanged close only that menu.
        this.popupMenu = new QuickMsgPopup(this.context);
        // The menu is rebuilt on each long press with a single delete entry; that entry's position
        // 0 is what onItemSelected receives.
        final ArrayList menuItems = new ArrayList();
        menuItems.add("删除");
        this.popupMenu.show(view, menuItems, new QuickMsgPopup.PopupListener() {
            @Override
            public boolean onItemLongClick(View v, View anchor, int position) {
                // Long presses inside the menu are consumed and do nothing.
                return true;
            }

            @Override
            public void onItemSelected(View v, int position, int identifier) {
                // The index is checked against bounds before the label is read. Only the delete
                // entry reaches the listener, and the click is logged even without a listener.
                if (identifier >= 0 && identifier < menuItems.size() && TextUtils.equals((CharSequence) menuItems.get(identifier), "删除")) {
                    if (QuickMsgAdapter.this.listener != null) {
                        QuickMsgAdapter.this.listener.onRemove(audioMessage);
                    }
                    // The logging id matches the one used when the menu is shown, pairing each
                    // show with its click.
                    ActivityLogger2.logClick("100000293");
                }
            }
        });
        // Close the menu automatically after five seconds.
        ThreadUtils2.getMainHandler().postDelayed(this.dismissRunnable, 5000);
        // Each long press logs a show, even when an earlier menu is still open.
        ActivityLogger2.logShow("100000293");
    }

    public void setListener(Listener onItemActionListener) {
        this.listener = onItemActionListener;
    }

    @Override
    public void onQuickMsgRangeChanged(int fromIndex, int toIndex) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // Drops the pending five-second dismiss, because the menu has already been closed here.
        ThreadUtils2.getMainHandler().removeCallbacks(this.dismissRunnable);
        // Only the move is animated; the index labels of the rows in between are not rebound by
        // this call, so they keep their old numbers until those rows are bound again.
        notifyItemMoved(fromIndex, toIndex);
    }

    @Override
    public void onQuickMsgListChanged(List<QuickMsgInfo> list) {
        if (this.listener != null) {
            this.listener.onSaveAll(list);
        }
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initialisers run after super(view), so itemView is already set when these lookups
         * run.
         */
        private TextView contentText = ((TextView) this.itemView.findViewById(R.id.zt));
        private TextView indexText = ((TextView) this.itemView.findViewById(R.id.zw));

        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
