/*
 * RecyclerView adapter that lists quick messages and hands the tapped message to a send listener.
 * Entries of type "1" are shown as audio, with an icon, a duration in seconds and the audio
 * remark. All other entries show only their text.
 */
package elvemex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallbacks;
import com.xyz.wowokaihei.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, so later changes to it show up only after the adapter is
     * notified.
     */
    private final List<QuickMsgInfo> items;
    private final QuickMsgCallbacks.SendListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMessageViewHolder only produces MessageViewHolder.
        bindMessage((MessageViewHolder) holder, position);
    }

    public MessageAdapter(List<QuickMsgInfo> items, QuickMsgCallbacks.SendListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ik, parent, false);
        return new MessageViewHolder(inflate);
    }

    public void bindMessage(final MessageViewHolder holder, int position) {
        // The message is captured final so the click listener below sends the message bound at
        // this moment, not whatever the recycled holder shows later.
        final QuickMsgInfo message = items.get(position);
        if (TextUtils.equals(message.getType(), "1")) {
            holder.audioIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            // The duration is read as milliseconds and divided with integer division. "4500"
            // becomes 4, shown as 4″.
            holder.durationText.setText((StringHelper.parseIntOrZero(message.getAudioDuration()) / 1000) + "″");
            EmojiTextHelper.setEmojiText(holder.contentText, message.getAudioRemark(), false);
        } else {
            // Both audio views are hidden again for text entries, because a recycled holder may
            // still show them from an audio entry.
            holder.audioIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            EmojiTextHelper.setEmojiText(holder.contentText, message.getText(), false);
        }
        // A new listener is set on every bind, replacing the one from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView contentText;
        private final ImageView audioIcon;
        private final TextView durationText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(im.zego.lyricview.R.id.tv_msg);
            audioIcon = itemView.findViewById(R.id.uk);
            durationText = itemView.findViewById(R.id.afj);
        }
    }
}
