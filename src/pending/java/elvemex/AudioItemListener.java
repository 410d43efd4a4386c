package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.component.ActionPopupMenu;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the AudioMessage list. It also receives the list-change callbacks from
 * ItemsChangeListener.
 */
public class AudioItemListener extends RecyclerView.Adapter implements ItemsChangeListener {
    private ActionPopupMenu popupMenu;
    private Context context;
    private OnItemActionListener listener;
    private ArrayList<AudioMessage> items;
    /**
     * Only posted after showPopupMenu has assigned popupMenu, so the field is set by the time this
     * runs.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            AudioItemListener.this.popupMenu.dismiss();
        }
    };

    public interface OnItemActionListener {
        void onItemClick(AudioMessage audioMessage);

        void onItemDelete(AudioMessage audioMessage);

        void onItemLongClick(AudioMessage audioMessage);

        void onListChanged(List<AudioMessage> list);
    }

    public AudioItemListener(Context context, ArrayList<AudioMessage> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = this.context;
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.j_, viewGroup, false));
    }

    public void bindViewHolder( ItemViewHolder holder, int i) {
        final AudioMessage audio = this.items.get(i);
        TextView textView = holder.indexText;
        StringBuilder sb = new StringBuilder();
        // Two-digit label from a zero-based index: 0 shows "01", 8 shows "09", 9 shows "10".
        sb.append(i < 9 ? "0" : "");
        sb.append(String.valueOf(i + 1));
        textView.setText(sb.toString());
        EmojiTextHelper.setEmojiText(holder.contentText, audio.getText(), false);
        // Listeners are set again on every bind so that a recycled view acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AudioItemListener.this.listener != null) {
                    AudioItemListener.this.listener.onItemClick(audio);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                AudioItemListener.this.showPopupMenu(view, audio);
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

    private void showPopupMenu(View view, final AudioMessage audioMessage) {
        // Each long press creates a new menu. The field keeps only the latest one, so the timed
        // dismiss and onRangeChanged close only that menu.
        this.popupMenu = new ActionPopupMenu(this.context);
        final ArrayList arrayList = new ArrayList();
        arrayList.add("删除");
        this.popupMenu.show(view, arrayList, new ActionPopupMenu.OnMenuItemListener() {
            @Override
            public boolean onMenuItemTouch(View view, View view2, int i) {
                return true;
            }

            @Override
            public void onMenuItemClick(View view, int i, int i2) {
                // The index is checked against bounds before the label is read. Only the delete
                // entry reaches the listener, and the click is logged even without a listener.
                if (i2 >= 0 && i2 < arrayList.size() && TextUtils.equals((CharSequence) arrayList.get(i2), "删除")) {
                    if (AudioItemListener.this.listener != null) {
                        AudioItemListener.this.listener.onItemDelete(audioMessage);
                    }
                    ActivityLogger2.logClick("100000293");
                }
            }
        });
        // Close the menu automatically after five seconds.
        ThreadUtils2.getMainHandler().postDelayed(this.dismissRunnable, 5000);
        ActivityLogger2.logShow("100000293");
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.listener = onItemActionListener;
    }

    @Override
    public void onRangeChanged(int fromIndex, int toIndex) {
        ActionPopupMenu popupMenu = this.popupMenu;
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // Drops the pending five-second dismiss, because the menu has already been closed here.
        ThreadUtils2.getMainHandler().removeCallbacks(this.dismissRunnable);
        bacbc(fromIndex, toIndex);
    }

    @Override
    public void onItemsUpdated(List<AudioMessage> list) {
        OnItemActionListener onItemActionListener = this.listener;
        if (onItemActionListener != null) {
            onItemActionListener.onListChanged(list);
        }
        acabd0b();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText = ((TextView) this.itemView.findViewById(R.id.zt));
        private TextView indexText = ((TextView) this.itemView.findViewById(R.id.zw));

        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
