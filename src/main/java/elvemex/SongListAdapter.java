/*
 * Shows songs in a RecyclerView and runs the order flow when a row's order button is tapped.
 * Binding fills each row from its SongInfo and from the LyricManager entry for the song id, which
 * also drives the button's progress or status text. A tap from a user not on the mike in roomId
 * only posts a mike request and stores the song as pendingSong, readable through getPendingSong.
 * orderSong looks up the row, fetches order info, may show a recharge or confirm dialog, then
 * checkLimitThenOrder and downloadAndOrder load the song, report the order through OrderCallback
 * and post the new remaining count.
 */
package elvemex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    /**
     * The constructor stores the caller's list reference, so rows are read from it and
     * downloadAndOrder writes free-order counts into its items.
     */
    private List<SongInfo> songs;
    private String roomId;
    private WoWoXRecyclerView recyclerView;
    private OrderCallback orderCallback;
    /**
     * Set when a tap arrives while off the mike; orderSong clears it first, so a retried order
     * does not stay pending.
     */
    private SongInfo pendingSong;
    /**
     * Built in onCreateViewHolder and shared by every row; updateStateView uses it for the
     * ordered, percentage and downloading states.
     */
    private GradientDrawable selectedBackground;

    /**
     * Called from downloadAndOrder once the remaining-count request succeeds after a successful
     * song load.
     */
    public interface OrderCallback {
        public void onOrder(String room, String songId);
    }

    public SongListAdapter(List<SongInfo> songs, String roomId, WoWoXRecyclerView recyclerView) {
        this.songs = songs;
        this.roomId = roomId;
        this.recyclerView = recyclerView;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setOrderCallback(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    public SongInfo getPendingSong() {
        return pendingSong;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.j2, parent, false);
        // Recreated on every holder creation with a 16dp corner radius; the latest instance
        // replaces the field for all later binds.
        selectedBackground = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_1AA4A5FF), DisplayUtils.dpToPx(16));
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        SongInfo song = songs.get(position);
        ImageLoader.loadImage(holder.coverImage.getContext(), holder.coverImage, song.getSongCover());

        String songName = song.getSongName();
        // Example: a 15-character name becomes its first 12 characters plus "...", while names of
        // 12 or fewer characters and null pass through unchanged.
        if (songName != null && songName.length() > 12) {
            songName = song.getSongName().substring(0, 12) + "...";
        }
        holder.songNameText.setText(songName);
        holder.singerText.setText(song.getSinger());

        if ("0".equals(song.getChannel())) {
            holder.freeBadge.setVisibility(View.VISIBLE);
        } else {
            holder.freeBadge.setVisibility(View.GONE);
        }

        LyricInfo lyricInfo = LyricManager.getInstance().getInfo(song.getSongId());
        // The price label shows only when the parsed free-order count is zero or less, the song is
        // not marked free ("1"), its status is not "1", and LyricManager has no download in
        // progress for it.
        if (StringHelper.parseIntOrZero(song.getRemainFreeOrderCount()) <= 0 && !TextUtils.equals(song.getFree(), "1") &&
                !"1".equals(song.getStatus()) &&
                (lyricInfo == null || !lyricInfo.isDownloading())) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(song.getSongPrice() + "金币/首");
        } else {
            holder.priceText.setVisibility(View.GONE);
        }

        updateStateView(song, holder.orderButton);

        holder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from ClickGuard.tryClick drops the tap before anything is logged.
                if(!ClickGuard.tryClick()){
                    return;
                }
                ActivityLogger2.logShow("100000456");
                // Rows whose status is "1" do nothing on tap.
                if (!"1".equals(song.getStatus())) {
                    // Off the mike, the tap posts event 31 with a mike request instead of
                    // ordering, and remembers the song so it can be ordered later through
                    // orderSong.
                    if (!LiveRoomManager.getInstance().isOnMike(roomId)) {
                        MikeParams mikeRequest = new MikeParams();
                        mikeRequest.setMikeId("");
                        mikeRequest.setNeedToast(true);
                        mikeRequest.setSource("");
                        mikeRequest.setWheatType("2");
                        EventBus.getInstance().post(31, mikeRequest);

                        pendingSong = song;
                        return;
                    }
                    orderSong(song);
                }

            }
        });
    }

    /**
     * Public entry point for ordering; it returns without any request when the song is already
     * downloading or its id is not in the list, and otherwise continues asynchronously.
     */
    public void orderSong(final SongInfo song) {
        pendingSong = null;
        LyricInfo lyricInfo = LyricManager.getInstance().getInfo(song.getSongId());
        if (lyricInfo != null && lyricInfo.isDownloading()) {
            return;
        }

        // Matches by song id rather than by reference, so a SongInfo kept as pendingSong still
        // finds its row; the index is later used to redraw that row.
        int pos = -1;
        for (int i = 0; i < songs.size(); i++) {
            String songId = songs.get(i).getSongId();
            if (TextUtils.equals(song.getSongId(), songId)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }
        final int songIndex = pos;

        RoomApi.getSongOrderInfo(song.getSongId(), roomId,
                new ResultCallback2<SongOrderInfo>() {
                    @Override
                    public void onSuccess(final SongOrderInfo result) {
                        {
                            // Example with a download limit of 0: free 0 and gold 0 opens the
                            // recharge dialog with "18004"; free 0 and gold 2 shows the confirm
                            // dialog while "ktv_dialog_tips" is true (its default); free 1 goes
                            // straight to checkLimitThenOrder.
                            int remainCount = StringHelper.parseIntOrZero(result.getRemainFreeOrderCount());
                            int secondaryRemainCount = StringHelper.parseIntOrZero(result.getRemainGoldOrderCount());
                            if (remainCount <= LyricManager.getInstance().getDownloadLimit()) {
                                if (secondaryRemainCount <= LyricManager.getInstance().getDownloadLimit()) {
                                    InsufficientBalanceHelper.showRechargeDialog("18004");
                                    return;
                                }
                                // With no current activity the flow returns here without ordering;
                                // with the tip preference false it falls through and orders
                                // without asking.
                                if (PreferenceStore.getBoolean("ktv_dialog_tips", true)) {
                                    Activity currentActivity = ActivityTracker.getCurrentActivity();
                                    if (currentActivity != null) {
                                        ConfirmDialog confirmDialog = new ConfirmDialog(currentActivity);
                                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                checkLimitThenOrder(result, songIndex, song);
                                            }
                                        });
                                        confirmDialog.showConfirm(result.getSongPrice());
                                    }
                                    return;
                                }
                            }
                        }
                        // Orders left on either count reach the limit check.
                        checkLimitThenOrder(result, songIndex, song);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only a non-empty message is shown, and the row is not redrawn.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
    }

    private void checkLimitThenOrder(final SongOrderInfo result, final int songIndex,
                                     final SongInfo song) {
        // When the remaining order count is at or under the limit, the user sees the total order
        // count in a toast and the row is redrawn instead of downloading.
        if (StringHelper.parseIntOrZero(result.getRemainOrderCount()) <= LyricManager.getInstance().getDownloadLimit()) {
            ToastUtils.show("一个人同时只能点" + result.getTotalOrderCount() + "首歌哟");
            recyclerView.notifyItemChanged(songIndex);
        } else {
            downloadAndOrder(result, songIndex, song);
        }
    }

    private void downloadAndOrder(final SongOrderInfo result, final int songIndex,
                                  final SongInfo song) {
        boolean isFree = false;
        // A free result removes the song's existing LyricInfo before loading and passes isFree
        // true to loadSong.
        if (TextUtils.equals(result.getFree(), "1")) {
            LyricManager.getInstance().removeInfo(LyricManager.getInstance().getInfo(song.getSongId()));
            isFree = true;
        }
        LyricManager.getInstance().loadSong(song, isFree,
                new Consumer<String>() {
                    @Override
                    public void accept(String code) {
                        if ("0".equals(code)) {//success
                            LyricInfo info = LyricManager.getInstance().getInfo(song.getSongId());
                            // Without a LyricInfo the version is sent as an empty string.
                            String songVersion = info != null ? info.getVersion() : "";
                            RoomApi.getSongRemainCount(song.getSongId(),
                                    roomId, songVersion, new ResultCallback2<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            // The callback fires before the list counts are
                                            // updated and before event 122 is posted.
                                            if (orderCallback != null) {
                                                orderCallback.onOrder(roomId, song.getSongId());
                                            }
                                            // Example: the server returns "0" while the first song
                                            // shows free count "3"; every song's free count
                                            // becomes "0" and the whole list redraws, so price
                                            // labels appear. Only the first song is checked.
                                            if (StringHelper.parseIntOrZero(result) == 0 && songs.size() > 0 && StringHelper.parseIntOrZero(songs.get(0).getRemainFreeOrderCount()) > 0) {
                                                for (int i = 0; i < songs.size(); i++) {
                                                    songs.get(i).setRemainFreeOrderCount(result);
                                                }
                                                notifyDataSetChanged();
                                            }

                                            EventBus.getInstance().post(122,
                                                    result);
                                        }

                                        @Override
                                        public void onFailure(int code, String message) {
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtils.show(message);
                                            }
                                            // A failed count request redraws the row so the button
                                            // leaves its download state.
                                            recyclerView.notifyItemChanged(songIndex);
                                        }
                                    });
                        } else {
                            ToastUtils.show("歌曲下载失败");
                            recyclerView.notifyItemChanged(songIndex);
                        }
                    }
                });
        // Runs when loadSong returns, whatever its consumer reports, so the row picks up the
        // current LyricManager state.
        recyclerView.notifyItemChanged(songIndex);
    }

    /**
     * Chooses the button look: status "1" shows the ordered text; a progress strictly between 0
     * and 1 shows a percentage, such as 0.37 giving "37%"; progress 0 while downloading shows the
     * downloading text; anything else gets the default drawable and empty text.
     */
    private void updateStateView(SongInfo song, TextView tvState) {
        if ("1".equals(song.getStatus())) {
            tvState.setBackground(selectedBackground);
            tvState.setText("已点");
        } else {
            LyricInfo info = LyricManager.getInstance().getInfo(song.getSongId());
            if (info != null && info.getProgress() < 1 && info.getProgress() > 0) {
                tvState.setBackground(selectedBackground);
                if (info.getProgress() < 1) {
                    tvState.setText(((int) (info.getProgress() * 100)) + "%");
                }
            } else {
                if (info != null && info.getProgress() == 0 && info.isDownloading()) {
                    tvState.setBackground(selectedBackground);
                    tvState.setText("下载中");
                } else {
                    tvState.setBackgroundResource(R.drawable.a1s);
                    tvState.setText("");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Looks up the row's views once at creation so binding reuses them.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView songNameText;
        private final TextView singerText;
        private final ImageView freeBadge;
        private final TextView orderButton;
        private final TextView priceText;

        public SongViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.th);
            songNameText = itemView.findViewById(R.id.an2);
            singerText = itemView.findViewById(R.id.amz);
            freeBadge = itemView.findViewById(R.id.tl);
            orderButton = itemView.findViewById(R.id.amy);
            priceText = itemView.findViewById(R.id.an3);
        }
    }
}
