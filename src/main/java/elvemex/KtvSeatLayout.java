package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkKtvSeatView;

import im.zego.lyricview.ZegoLyricView;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.List;

/**
 * Seats of the KTV room (seat mode 7), 4 to a row, above the song now sung, its progress, its
 * lyric (as SongSeatView shows it) and the number of songs ordered.
 */
public class KtvSeatLayout extends BaseSeatLayout {
    private final List<SeatUser> orderList;
    private final TextView songView;
    private final ProgressBar progressBar;
    private final ZegoLyricView lyricView;

    public KtvSeatLayout(Context context, String roomId, List<SeatUser> orderList, int enterSource) {
        super(context, roomId, enterSource, 4);
        this.orderList = orderList;
        songView = new TextView(context);
        songView.setTextColor(Color.WHITE);
        songView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(1000);
        lyricView = new ZegoLyricView(context);
        lyricView.setHighLightTextColor(ResourceUtils.parseColor("#FFED4B"));
        lyricView.setHighLightTextSizeSp(18);
        lyricView.setDefaultTextColor(ResourceUtils.parseColor("#FFFFFF"));
        lyricView.setDefaultTextSizeSp(13);
        lyricView.setLineSpaceDp(6);
    }

    @Override
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return new WoWoAudioDarkKtvSeatView(getContext());
    }

    @Override
    protected void onSeatsBuilt() {
        content.addView(songView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(lyricView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(90)));
        refreshSongInfo();
    }

    /**
     * Shows the room's current song and its singer, or the number of ordered songs when none is
     * sung.
     */
    public void refreshSongInfo() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        SongInfo songInfo = roomInfo == null ? null : roomInfo.getSongInfo();
        if (songInfo != null) {
            songView.setText(songInfo.getSongName() + " - " + songInfo.getNickName());
            showLyric(songInfo);
            setProgress(songInfo);
        } else {
            int ordered = roomInfo == null ? orderList.size() : roomInfo.getSongOrderedCount();
            songView.setText("\u5df2\u70b9" + ordered + "\u9996");
            resetProgress();
            lyricView.setupLyric(null);
        }
    }

    /**
     * The song's lyric: the one this device loaded with the song, else asked of the music service
     * once KTV is ready (SongSeatView.refreshLyric).
     */
    private void showLyric(final SongInfo songInfo) {
        LyricInfo info = LyricManager.getInstance().getInfo(songInfo.getSongId());
        if (info != null && !TextUtils.isEmpty(info.getLyric())) {
            setLyric(songInfo, info.getLyric());
        } else if (KtvManager.getInstance().isKtvReady()) {
            LyricManager.getInstance().fetchLyric(songInfo, new ValueCallback<String>() {
                @Override
                public void onResult(String lyric, String code) {
                    setLyric(songInfo, lyric);
                }
            });
        }
    }

    private void setLyric(SongInfo songInfo, String text) {
        ZGKTVLyric lyric = JsonUtils.fromJson(text, ZGKTVLyric.class);
        if (lyric != null) {
            lyric.setSongId(songInfo.getSongId());
        }
        lyricView.setupLyric(lyric);
    }

    /**
     * Progress in thousandths of the song; a song without a duration leaves the bar as it is.
     */
    public void setProgress(SongInfo songInfo) {
        lyricView.setCurrentTimeMillis(songInfo.getCurrentTimeMillis());
        if (songInfo.getDuration() > 0L) {
            long progress = songInfo.getCurrentTimeMillis() * 1000L / songInfo.getDuration();
            progressBar.setProgress((int) Math.max(0L, Math.min(1000L, progress)));
        }
    }

    public void resetProgress() {
        progressBar.setProgress(0);
    }

    /**
     * Progress of the song the local user sings.
     */
    public void onSongProgress(boolean isSelf, SongInfo songInfo) {
        if (isSelf && songInfo != null) {
            setProgress(songInfo);
        }
    }
}
