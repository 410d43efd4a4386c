/*
 * Binds quick audio messages to RecyclerView rows and handles taps on those rows. Each bind fills
 * a row from one QuickMsgInfo and attaches handlers: tapping the audio area toggles playback
 * through the shared AudioRecorder, the edit icon and the row forward the message to the listener,
 * and a long press opens a one-entry popup. Playback state is kept both in playingPosition and in
 * each message's playing flag, and togglePlay changes them together before a full refresh. As a
 * QuickMsgCallback, the adapter also receives drag moves and the final reordered list.
 */
package com.sollavo.busniess.im.quickaudio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import elvemex.EventTracker;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.AudioRecorder;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallback;
import com.sollavo.busniess.im.component.QuickMsgPopup;
import com.sollavo.lib.common.util.MainHandler;
import elvemex.StringHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class QuickAudioAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements QuickMsgCallback {

    private ArrayList<QuickMsgInfo> messages;
    private Context context;
    private QuickMsgAdapter.Listener listener;
    private QuickMsgPopup popup;

    /**
     * Holds the adapter position of the item started by togglePlay, or -1 when none. It is
     * compared with the tapped position to tell a new start from a stop.
     */
    private int playingPosition = -1;

    // Closes the long-press popup after a delay
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            popup.dismiss();
        }
    };

    public QuickAudioAdapter(Context context, ArrayList<QuickMsgInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    public ItemHolder inflateItemHolder(ViewGroup parent, int type) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_audio_msg, parent, false));
    }

    /**
     * Fills one row from messages[position] and installs new click handlers on every bind, so the
     * handlers capture the position and message of the current bind.
     */
    public void bindItem(ItemHolder holder, int position) {
        QuickMsgInfo msg = messages.get(position);
        // Integer division truncates, so a stored duration of 2999 displays 2 and 1000 displays 1.
        int duration = StringHelper.parseIntOrZero(msg.getAudioDuration()) / 1000;

        holder.indexView.setText(position < 9 ? "" + (position + 1) : String.valueOf(position + 1));
        holder.durationView.setText(duration + "");
        // Left padding grows by 5 dp for each started block of ten. For example, 7 gives (0+1)*5+5
        // = 10 dp and 23 gives (2+1)*5+5 = 20 dp.
        holder.durationView.setPadding(DensityUtils.dp2px((duration / 10 + 1) * 5 + 5), 0, 0, 0);
        holder.remarkView.setText(msg.getAudioRemark());
        if (msg.isAudioExamining()) {
            holder.examineView.setVisibility(View.VISIBLE);
        } else {
            holder.examineView.setVisibility(View.GONE);
        }

        // Both branches set both icons, because a recycled row keeps the images from its previous
        // bind.
        if (msg.isPlaying()) {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_pause);
            ImageLoader.load(context, holder.waveIcon, R.drawable.anim_audio_msg_wave);
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_play);
            holder.waveIcon.setImageResource(R.drawable.ic_audio_msg_wave);
        }

        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(position, msg);
            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(msg);
                }
                EventTracker.trackEvent("");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.isAudioExamining()) {
                    LogUtil.logMessage("");
                    return;
                }
                if (listener != null) {
                    listener.onSend(msg);
                }
            }
        });
        // Returning true consumes the long press, so the row's click handler does not also send
        // the message.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup(v, msg);
                return true;
            }
        });

        EventTracker.trackEvent("");
        EventTracker.trackEvent("");

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Builds a new popup on each long press, replacing the stored one, and schedules its dismissal
     * on the main handler after 5000 ms.
     */
    private void showPopup(View view, QuickMsgInfo msg) {
        popup = new QuickMsgPopup(context);
        List<String> items = new ArrayList<>();
        items.add("");
        popup.show(view, items, new QuickMsgPopup.PopupListener() {
            @Override
            public void onItemSelected(View v, int position, int identifier) {
                // The identifier is checked against the bounds of items before lookup, so an
                // out-of-range selection does nothing. A matching label sends msg through the
                // listener.
                if (identifier >= 0 && identifier < items.size()){
                    String label = items.get(identifier);
                    if (TextUtils.equals(label, "")){
                        if (listener != null) {
                            listener.onSend(msg);
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View v, View anchor, int position) {
                return true;
            }
        });

        MainHandler.getHandler().postDelayed(dismissTask, 5000);
    }

    /**
     * Example: when idle, tapping item 2 plays it and sets playingPosition to 2. Tapping 2 again
     * stops playback, clears every flag and resets playingPosition to -1. Tapping 3 while 2 plays
     * stops 2 and then starts 3.
     */
    private void togglePlay(int position, QuickMsgInfo msg) {

        // Any running playback is stopped first and every flag is cleared, so at most one row
        // shows as playing after a tap.
        if (AudioRecorder.getInstance().isPlaying()) {
            AudioRecorder.getInstance().stop();
            for (QuickMsgInfo info : messages) {
                info.setPlaying(false);
            }
            notifyDataSetChanged();
        }

        if (position != playingPosition) {
            AudioRecorder.getInstance().play(msg.getAudioUrl(), new AudioRecorder.RecordCallback() {
                @Override
                public void onComplete(Boolean success) {
                    // Only a successful completion resets the state; otherwise the item keeps its
                    // playing flag and playingPosition.
                    if (success) {
                        playingPosition = -1;
                        msg.setPlaying(false);
                        notifyDataSetChanged();
                    }
                }
            });
            playingPosition = position;
            msg.setPlaying(true);
            notifyDataSetChanged();
            EventTracker.trackEvent("");
        } else {
            // The same item was tapped again. Playback was already stopped above, so only the
            // position is cleared, and the next tap starts it afresh.
            playingPosition = -1;
        }
    }

    public void setListener(QuickMsgAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onQuickMsgRangeChanged(int start, int end) {
        if (popup != null) {
            popup.dismiss();
        }
        MainHandler.getHandler().removeCallbacks(dismissTask);
        notifyItemMoved(start, end);
    }

    @Override
    public void onQuickMsgListChanged(List<QuickMsgInfo> messages) {
        if (listener != null) {
            listener.onSaveAll(messages);
        }
        notifyDataSetChanged();
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView indexView;
        private LinearLayout audioLayout;
        private ImageView playIcon;
        private ImageView waveIcon;
        private TextView durationView;
        private TextView remarkView;
        private ImageView editIcon;

        private TextView examineView;

        public ItemHolder(View view) {
            super(view);
            indexView = view.findViewById(R.id.tv_index);
            audioLayout = view.findViewById(R.id.ll_audio);
            playIcon = view.findViewById(R.id.iv_play);
            waveIcon = view.findViewById(R.id.iv_wave);
            durationView = view.findViewById(R.id.tv_duration);
            remarkView = view.findViewById(R.id.tv_remark);
            editIcon = view.findViewById(R.id.iv_edit);
            examineView = view.findViewById(R.id.tv_examine);
        }
    }

}
