/*
 * Shows audio messages in a RecyclerView with an index, duration, remark, review badge and play
 * state, and forwards send, click, delete and list-update events to an optional listener. Playback
 * goes through the shared AudioPlayer singleton. A tap stops whatever is playing, clears every
 * item's playing flag, then starts the tapped item unless it was the one already playing;
 * playingPosition tracks that item. A long press opens a one-entry popup menu that a delayed
 * main-thread task closes. After each state change the whole list is redrawn with
 * notifyDataSetChanged.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.im.component.ActionPopupMenu;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> implements ItemsObserver {

    /**
     * Adapter position of the item started last, or -1 when none. togglePlay compares it with the
     * tapped position to decide whether a tap starts playback or only stops it.
     */
    private int playingPosition = -1;
    private Context context;
    private ArrayList<AudioMessage> audioList;
    private AudioItemListener.AudioActionListener listener;
    private ActionPopupMenu popupMenu;
    // Closes the long-press menu after a delay
    private Runnable hideMenuTask = new Runnable() {
        @Override
        public void run() {
            popupMenu.dismiss();
        }
    };

    /**
     * The list is kept by reference, so the playing flags this adapter sets are written into the
     * caller's objects.
     */
    public AudioListAdapter(Context context, ArrayList<AudioMessage> list) {
        this.context = context;
        this.audioList = list;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.j9, parent, false));
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        final AudioMessage audioMessage = audioList.get(position);
        // The duration string is treated as milliseconds and reduced to whole seconds by integer
        // division, for example 12500 gives 12.
        int audioDuration = StringHelper.parseIntOrZero(audioMessage.getAudioDuration()) / 1000;
        // The index is 1-based and padded to two digits: position 0 shows "01", position 9 shows
        // "10".
        holder.indexText.setText(position < 9 ? "0" + (position + 1) : String.valueOf((position + 1)));
        holder.durationText.setText(audioDuration + "″");
        // Left padding grows by 5 dp for each started ten seconds: 12 s gives 5 + (1 + 1) * 5 = 15
        // dp, and 0 s gives 10 dp.
        holder.durationText.setPadding(DisplayUtils.dpToPx(5 + ((audioDuration / 10) + 1) * 5), 0, 0, 0);
        holder.remarkText.setText(audioMessage.getAudioRemark());
        if (audioMessage.isAudioExamining()) {
            holder.examiningText.setVisibility(View.VISIBLE);
        } else {
            holder.examiningText.setVisibility(View.GONE);
        }
        if (audioMessage.isPlaying()) {
            holder.playIcon.setImageResource(R.drawable.p3);
            ImageLoader.display(holder.coverImage, R.drawable.kc);
        } else {
            holder.playIcon.setImageResource(R.drawable.p4);
            holder.coverImage.setImageResource(R.drawable.p5);
        }
        // Listeners are attached again on every bind, so each one captures this bind's position
        // and item. Taps on itemLayout toggle playback, while other taps on the row reach the
        // itemView handler below.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay(position, audioMessage);
            }
        });
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSend(audioMessage);
                }
                ActivityLogger2.logClick("100000385");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items still under review are stopped here with a toast and never reach
                // onItemClick.
                if (audioMessage.isAudioExamining()) {
                    ToastUtils.show("发送失败，请等审核通过后再发送");
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(audioMessage);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteMenu(view, audioMessage);
                return true;
            }
        });

        // Show events are logged on every bind, so scrolling back to a row logs them again.
        ActivityLogger2.logShow("100000384");
        ActivityLogger2.logShow("100000385");
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    /**
     * Each long press creates a new menu and replaces the stored reference. The bounds check and
     * the label comparison make onDelete fire only for the single entry.
     */
    private void showDeleteMenu(View view, AudioMessage audioMessage) {
        popupMenu = new ActionPopupMenu(context);
        final List<String> items = new ArrayList<>();
        items.add("删除");
        popupMenu.show(view, items, new ActionPopupMenu.MenuListener() {

            @Override
            public boolean onPrepare(View view, View popOwerView, int willShowVisiableCount) {
                return true;
            }

            @Override
            public void onItemClick(View view, int visiableItemIndex, int dataItemIndex) {
                if (dataItemIndex >= 0 && dataItemIndex < items.size()) {
                    if (TextUtils.equals(items.get(dataItemIndex), "删除") && listener != null) {
                        listener.onDelete(audioMessage);
                    }
                }
            }
        });
        // Closes the menu after 5000 ms unless onRangeChanged removes the task first.
        ThreadUtils2.getMainHandler().postDelayed(hideMenuTask, 5000l);
    }

    /**
     * Example: item 2 is playing and item 3 is tapped, so the player stops, every flag clears,
     * item 3 starts and playingPosition becomes 3. Tapping item 3 again stops and clears, then
     * finds position equal to playingPosition and only resets it to -1, so that tap acts as stop.
     */
    private void togglePlay(int position, AudioMessage audioMessage) {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
            for (AudioMessage message : audioList) {
                message.setPlaying(false);
            }
            notifyDataSetChanged();
        }
        if (position != playingPosition) {
            AudioPlayer.getInstance().play(audioMessage.getAudioUrl(), new AudioPlayer.PlayCallback() {
                @Override
                public void onFinished(Boolean success) {
                    // Only a successful finish resets the playing state; otherwise the item stays
                    // marked as playing until the next tap.
                    if (success) {
                        playingPosition = -1;
                        audioMessage.setPlaying(false);
                        notifyDataSetChanged();
                    }
                }
            });
            playingPosition = position;
            audioMessage.setPlaying(true);
            notifyDataSetChanged();
            ActivityLogger2.logClick("100000384");
        } else {
            playingPosition = -1;
        }
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {

        private TextView indexText;
        private LinearLayout itemLayout;
        private ImageView playIcon;
        private TextView remarkText;
        private TextView durationText;
        private ImageView coverImage;
        private ImageView sendButton;
        private TextView examiningText;

        public AudioViewHolder(View view) {
            super(view);
            this.indexText = (TextView) view.findViewById(R.id.ai5);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.vm);
            this.playIcon = (ImageView) view.findViewById(R.id.s4);
            this.coverImage = (ImageView) view.findViewById(R.id.uk);
            this.durationText = (TextView) view.findViewById(R.id.afj);
            this.remarkText = (TextView) view.findViewById(R.id.ale);
            this.sendButton = (ImageView) view.findViewById(R.id.q4);
            this.examiningText = (TextView) view.findViewById(R.id.afv);
        }
    }

    /**
     * The listener is optional; every use checks it for null.
     */
    public void setListener(AudioItemListener.AudioActionListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses any open menu and cancels the pending hide task before passing the range on, so
     * the delayed task does not fire later against this menu.
     */
    @Override
    public void onRangeChanged(int startIndex, int itemCount) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        ThreadUtils2.getMainHandler().removeCallbacks(hideMenuTask);
        bacbc(startIndex, itemCount);
    }

    @Override
    public void onItemsUpdated(List<AudioMessage> items) {
        if (listener != null) {
            listener.onItemsUpdated(items);
        }
        notifyDataSetChanged();
    }
}
