/*
 * Shows a song queue in a RecyclerView, with one row per SongInfo in the constructor's list. Each
 * bind resets the row, then shows buttons based on three things: the row's position, whether the
 * logged-in account ordered the song, and whether that account holds the compere seat in the room
 * given by setRoomId. Button clicks are logged and forwarded to the optional SongActionListener.
 * The action chosen depends on whether the row is the head of the queue.
 */
package elvemex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * 歌曲队列适配器
 */

public class SongListAdapter2 extends RecyclerView.Adapter {

    /**
     * The list is held, not copied: getItemCount and bindItem read it directly, so callers who
     * change it must notify the adapter.
     */
    private List<SongInfo> items;
    /**
     * Read on every bind; if no room matches it, no row gets owner rights.
     */
    private String roomId;
    private SongActionListener listener;

    public SongListAdapter2(List<SongInfo> items) {
        this.items = items;
    }

    public void setListener(SongActionListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((SongViewHolder)holder),position);
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.j3, parent, false);
        return new SongViewHolder(view);
    }

    public void bindItem(final SongViewHolder holder, int position) {
        final SongInfo song = items.get(position);
        ImageLoader.loadImageWithPlaceholder(holder.avatarImage.getContext(),
                holder.avatarImage, song.getOrderUserAvatar(), R.drawable.ml);
        String songName = song.getSongName();
        // Names longer than 12 characters keep their first 12 plus "...": a 15-character name
        // shows 12 characters and "...".
        if (songName != null && songName.length() > 12) {
            songName = song.getSongName().substring(0, 12) + "...";
        }
        holder.songNameText.setText(songName);
        holder.nickNameText.setText(song.getNickName());
        // Rows are recycled, so icons and visibility are reset to defaults before the
        // position-specific branches below.
        holder.topButton.setImageResource(R.drawable.a1x);
        holder.moveButton.setImageResource(R.drawable.a1u);
        holder.moveButton.setVisibility(View.GONE);
        holder.topButton.setVisibility(View.GONE);
        holder.firstBadge.setVisibility(View.GONE);
        // True when the account that ordered the song is the logged-in account.
        boolean isSelf = TextUtils.equals(song.getAccid(),
                AccountManager.getInstance(AppContext.getContext()).getAccid());
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
        boolean owner = false;
        if (room != null) {
            // owner requires the current account to sit in a compere seat of this room, not merely
            // that the room exists.
            SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId,
                    AccountManager.getInstance(AppContext.getContext()).getAccid());
            if (mike != null && mike.isCompere()) {
                owner = true;
            }
        }
        // The head row shows a badge instead of a number, and self or owner get both buttons with
        // head-specific icons.
        if (position == 0) {
            // 是首位
            holder.firstBadge.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceIntoView(holder.firstBadge, R.drawable.u0);
            holder.indexText.setText("");
            if (isSelf || owner) {
                holder.moveButton.setVisibility(View.VISIBLE);
                holder.topButton.setVisibility(View.VISIBLE);
                holder.moveButton.setImageResource(R.drawable.a1t);
                // A song status of 1 selects one top icon; any other value selects the other.
                if (room != null && room.getSongStatus() == 1) {
                    holder.topButton.setImageResource(R.drawable.tz);
                } else {
                    holder.topButton.setImageResource(R.drawable.ty);
                }
            }
        } else {
            // After the head, the owner sees the top button only from position 2 onward, so
            // position 1 never shows it; move is shown for self or owner.
            if (position > 1 && owner) {
                holder.topButton.setVisibility(View.VISIBLE);
            }
            if (isSelf || owner) {
                holder.moveButton.setVisibility(View.VISIBLE);
            }
            // Rows after the head show their raw position, so the row after the head reads 1.
            holder.indexText.setText("" + position);
        }
        // The listeners keep the song and position from this bind.
        holder.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the head, the top button sends onTopAction; on other rows it sends
                // onRemoveAction, each with its own logged click id.
                if (position == 0) {
                    ActivityLogger2.logClick("100000460");
                    if (listener != null) {
                        listener.onTopAction(song.getSongId(), song.getId());
                    }
                } else {
                    ActivityLogger2.logClick("100000457");
                    if (listener != null) {
                        listener.onRemoveAction(song.getSongId(), song.getId());
                    }
                }
            }
        });
        holder.moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move button sends onFirstAction at the head and onMoveAction elsewhere; with
                // no listener set, only the log happens.
                if (position == 0) {
                    ActivityLogger2.logClick("100000459");
                    if (listener != null) {
                        listener.onFirstAction(song.getSongId(), song.getId());
                    }
                } else {
                    ActivityLogger2.logClick("100000458");
                    if (listener != null) {
                        listener.onMoveAction(song.getSongId(), song.getId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat the
     * lookups.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        private final ImageView firstBadge;
        private final TextView indexText;
        private final ImageView avatarImage;
        private final TextView songNameText;
        private final TextView nickNameText;
        private final ImageView badgeImage;
        private final ImageView topButton;
        private final ImageView moveButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            firstBadge = itemView.findViewById(R.id.ti);
            indexText = itemView.findViewById(R.id.an0);
            avatarImage = itemView.findViewById(R.id.th);
            songNameText = itemView.findViewById(R.id.an2);
            nickNameText = itemView.findViewById(R.id.amz);
            badgeImage = itemView.findViewById(R.id.tl);
            topButton = itemView.findViewById(R.id.tm);
            moveButton = itemView.findViewById(R.id.tj);
        }
    }

    /**
     * The second argument always receives SongInfo.getId().
     */
    public interface SongActionListener {

        /**
         * Fired by the move button on the head row.
         */
        void onFirstAction(String songId, String id);

        /**
         * Fired by the top button on the head row.
         */
        void onTopAction(String songId, String id);

        /**
         * Fired by the top button on any row after the head.
         */
        void onRemoveAction(String songId, String id);

        /**
         * Fired by the move button on any row after the head.
         */
        void onMoveAction(String songId, String id);
    }
}
