/*
 * Builds the KTV seat panel: a host seat and eight numbered seats, plus the current song's name,
 * queued count, lyrics, playback progress and singer controls. refreshSongState reads the room's
 * LiveInfo from LiveRoomManager and chooses the empty, prepare or lyric state. refreshLyric loads
 * lyrics from the DebugLogger cache or by fetching them, and setLyric and setProgress then choose
 * between the prepare layout (first 1500 ms) and the lyric layout. The tuning, original-singer and
 * next-song controls are shown to the current singer, and next-song alone to the next singer.
 * onClick opens dialogs or calls ChatRoomApi, and tuningDialog is the only dialog reference kept,
 * closed whenever the user stops being the singer or the room empties.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.business.analytics.EventTracker;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.callback.ConfirmCallback;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.bean.SongLyricInfo;
import com.sollavo.busniess.chatroom.dialog.OrderDialog;
import com.sollavo.busniess.chatroom.dialog.SongFeedbackDialog;
import com.sollavo.busniess.chatroom.dialog.TuningDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.DebugLogger;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.sollavo.busniess.chatroom.manager.OriginalSingerState;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioDarkKtvSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.common.view.widget.MediumBoldTextView;
import com.sollavo.lib.common.util.JsonUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.sollavo.lib.common.util.TimeUtils;
import com.xyz.wowokaihei.R;

import im.zego.lyricview.ZegoLyricView;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV 语音房间座位列表模板（下麦、点歌、歌词展示）
 */
public class AudioSeatsKtv extends SeatsLayout implements View.OnClickListener , ChatRoomSeatListener.OnSeatChildClickListener {

    /**
     * 座位4~7
     */
    protected AbstractSeatView seat5, seat6, seat7, seat4;
    /**
     * 原唱、调音
     */
    private LinearLayout originalSingerLayout;  // 原唱 layout
    private LinearLayout tuningLayout;          // 调音 layout
    private TextView originalSingerText;        // 原唱
    private TextView tuningText;                // 调音
    private TextView nextSongText;              // 下一首
    private ZegoLyricView lyricView;            //歌词

    private TextView songNameText;          // 歌名
    private TextView songOrderedCountText;  // 已点歌曲数
    private ImageView feedbackButton;       // 意见反馈
    /**
     * Tab data handed to every OrderDialog this panel opens. The four-argument constructor
     * replaces this default after super() returns. The attribute-set constructors keep the empty
     * list.
     */
    private List<KtvOrderTabListBean> orderTabList = new ArrayList<>();

    private MediumBoldTextView chooseSongButton;  // 选歌按钮

    private LinearLayout emptyLayout;  // 空状态
    private RelativeLayout lyricLayout;//歌词布局
    private LinearLayout prepareLayout;         // 预唱layout
    private TextView prepareUserText;           // 预唱人
    private TextView prepareSongText;           // 预唱歌曲
    private TextView progressText;              //播放进度
    /**
     * The one tuning dialog this panel tracks. A tuning click dismisses the old dialog before
     * creating a new one, setProgress forwards playback time to it while it is showing, and
     * dismissTuningDialog closes it without clearing the reference.
     */
    private TuningDialog tuningDialog;          //调音弹窗

    /**
     * Programmatic constructor: seatCount goes to SeatsLayout, and list becomes the tab data used
     * by both order-dialog entry points in onClick.
     */
    public AudioSeatsKtv(Context context, String roomId, List<KtvOrderTabListBean> list, int seatCount) {
        super(context, roomId, seatCount);
        orderTabList = list;
    }

    @Override
    public void playEnterAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "", 0, 1);
        animator.setDuration(250);
        animator.start();
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Attaching to this view lets the findViewById calls below resolve ids inside the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_ktv, this, true);
        AudioDarkKtvSeatView seatView = findViewById(R.id.seatCompere);

        seat0 = findViewById(R.id.seat0);
        seat1 = findViewById(R.id.seat1);
        seat2 = findViewById(R.id.seat2);
        seat3 = findViewById(R.id.seat3);
        seat4 = findViewById(R.id.seat4);
        seat5 = findViewById(R.id.seat5);
        seat6 = findViewById(R.id.seat6);
        seat7 = findViewById(R.id.seat7);

        songNameText = findViewById(R.id.song_name);
        songOrderedCountText = findViewById(R.id.song_ordered_count);
        feedbackButton = findViewById(R.id.song_feedback);

        tuningLayout = findViewById(R.id.ll_tuning);
        tuningText = findViewById(R.id.tuning);

        originalSingerLayout = findViewById(R.id.ll_original_singer);
        originalSingerText = findViewById(R.id.original_singer);
        nextSongText = findViewById(R.id.next_song);

        emptyLayout = findViewById(R.id.empty_layout);
        chooseSongButton = findViewById(R.id.choose_song);

        lyricLayout = findViewById(R.id.lyric_layout);
        lyricView = findViewById(R.id.lyric_view);
        prepareLayout = findViewById(R.id.prepare_layout);
        prepareUserText = findViewById(R.id.tv_prepare_user);
        prepareSongText = findViewById(R.id.tv_prepare_song);

        progressText = findViewById(R.id.song_progress);

        // The list order puts the host seat first, then seat0 through seat7, so nine views are
        // registered in all.
        seatViews.add(seatView);
        seatViews.add(seat0);
        seatViews.add(seat1);
        seatViews.add(seat2);
        seatViews.add(seat3);
        seatViews.add(seat4);
        seatViews.add(seat5);
        seatViews.add(seat6);
        seatViews.add(seat7);

        // The current line is drawn at 18sp and the other lines at 13sp, with 6dp between lines.
        lyricView.setHighLightTextColor(ResourceUtils.getColor(""));
        lyricView.setHighLightTextSizeSp(18);
        lyricView.setDefaultTextColor(ResourceUtils.getColor(""));
        lyricView.setDefaultTextSizeSp(13);
        lyricView.setLineSpaceDp(6);

        // Only each seat's down-seat button is routed to onSeatChildClick, and no gift button is
        // wired in this layout.
        setChildClickListeners(R.id.iv_down_seat);
        setOnItemChildViewClickListener(this);

        feedbackButton.setOnClickListener(this);
        chooseSongButton.setOnClickListener(this);
        tuningText.setOnClickListener(this);
        originalSingerText.setOnClickListener(this);
        nextSongText.setOnClickListener(this);
        songOrderedCountText.setOnClickListener(this);
        songNameText.setOnClickListener(this);
        // Renders the current room state as soon as the views exist, so the panel is never shown
        // with stale layout defaults.
        refreshSongState();
    }

    /**
     * Changes visibility only when it differs, so repeated refreshes during playback make no
     * redundant visibility calls.
     */
    private void setViewVisible(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void setViewGone(View v) {
        if (v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Re-renders the whole panel from the room's LiveInfo. With no LiveInfo or no song it falls
     * through to showEmptyState. Otherwise it sets the control visibility by the user's role,
     * refreshes lyrics or progress, syncs the DebugLogger enabled flag, and writes the title and
     * ordered count.
     */
    public void refreshSongState() {
        EventTracker.track("");

        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            setViewGone(emptyLayout);

            KtvSongInfo songInfo = liveInfo.getSongInfo();

            // The user is the current singer when the song's accid matches the logged-in user's
            // accid.
            if (TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                setViewVisible(tuningLayout);
                setViewVisible(originalSingerLayout);
                setViewVisible(nextSongText);

                EventTracker.track("");
                EventTracker.track("");
                EventTracker.track("");

                // 本人唱歌：本地已有歌词时直接使用本地歌词
                if (liveInfo.getSongStatus() == 2) {
                    SongLyricInfo lyricJson = DebugLogger.getInstance().getLyricInfo(songInfo.getSongId());
                    if (lyricJson == null) {
                        refreshLyric(false, songInfo);
                    } else {
                        refreshLyric(true, songInfo);
                    }
                } else {
                    setProgress(songInfo);
                }
            } else {
                // 非演唱者：满足条件时只显示切歌按钮
                if (LiveRoomManager.getInstance().isUserNextSinger(roomId, UserSession.getAccid())) {
                    setViewGone(tuningLayout);
                    setViewGone(originalSingerLayout);
                    setViewVisible(nextSongText);

                    EventTracker.track("");
                } else {
                    setViewGone(tuningLayout);
                    setViewGone(originalSingerLayout);
                    setViewGone(nextSongText);
                }
                // Listeners refresh lyrics for every song status except 3. The tuning dialog is
                // closed for every non-singer, even one who opened it earlier while singing.
                if (liveInfo.getSongStatus() != 3) {
                    refreshLyric(false, songInfo);
                }
                // 关闭调音界面
                dismissTuningDialog();
            }

            // DebugLogger is disabled only when the song has a non-empty krc token and
            // original-singer mode is off. Every other combination enables it.
            if (!TextUtils.isEmpty(songInfo.getKrcToken()) && !OriginalSingerState.isOriginalSinger()) {
                DebugLogger.getInstance().setEnabled(false);
                originalSingerText.setText("");
            } else {
                DebugLogger.getInstance().setEnabled(true);
                originalSingerText.setText("");
            }

            // The title is the song name with the singer appended when present. The feedback
            // button appears only when a song name exists.
            if (!TextUtils.isEmpty(songInfo.getSongName())) {
                String string = songInfo.getSongName();
                if (!TextUtils.isEmpty(songInfo.getSinger())) {
                    string += "" + songInfo.getSinger();
                }
                songNameText.setText(string + "");
                setViewVisible(feedbackButton);
            } else {
                songNameText.setText("");
                setViewGone(feedbackButton);
            }
            // Runs last because a count of zero or less clears the title just written above.
            setSongOrderedCount(liveInfo.getSongOrderedCount());
        } else {
            // 空状态
            showEmptyState();
            EventTracker.track("");
        }
    }

    /**
     * Writes the queued-song count. A count of 0 or below also blanks the song title and hides
     * feedback, because there is nothing to give feedback on.
     */
    public void setSongOrderedCount(int count) {
        songOrderedCountText.setText("" + count + "");

        if (count <= 0) {
            songNameText.setText("");
            setViewGone(feedbackButton);
        }
    }

    /**
     * Reloads lyrics only when the lyric view holds no song id or a different one. For example, if
     * the view shows song A, a refresh for A skips loading and only moves progress, while a
     * refresh for B loads B. A null song clears the panel instead.
     */
    public void refreshLyric(boolean isFindLocalLyric, final KtvSongInfo songInfo) {
        if (songInfo == null) {
            showEmptyState();
            return;
        }

        String lastSongId = lyricView.getLrc() == null ? null : lyricView.getLrc().getSongId();
        if (TextUtils.isEmpty(lastSongId) || !TextUtils.equals(lastSongId, songInfo.getSongId())) {
            // The cache path has no fetch fallback: on a cache miss the lyric view keeps its
            // previous content.
            if (isFindLocalLyric) {
                SongLyricInfo lyricJson = DebugLogger.getInstance().getLyricInfo(songInfo.getSongId());
                if (lyricJson != null) {
                    songInfo.setLyricMessage(lyricJson.getLyricMessage());
                    setLyric(songInfo);
                }
            } else {
                // The fetch happens only while LyricSettings is enabled. Its callback runs later,
                // so setProgress below first applies the new time to the old lyric content.
                if (LyricSettings.getInstance().isEnabled()) {
                    DebugLogger.getInstance().fetchLyric(songInfo, new ConfirmCallback<String>() {
                        @Override
                        public void onConfirm(String lyricMessage, String translateMessage) {
                            songInfo.setLyricMessage(lyricMessage);
                            setLyric(songInfo);
                        }
                    });
                }
            }
        }
        // Progress is applied on every call, including when the lyric source is unchanged.
        setProgress(songInfo);
    }

    /**
     * Parses the stored lyric JSON and loads it into the lyric view. When parsing yields null, the
     * view is given null.
     */
    private void setLyric(KtvSongInfo songInfo) {
        ZGKTVLyric lrc = JsonUtils.fromJson(songInfo.getLyricMessage(), ZGKTVLyric.class);
        if (lrc != null) {
            // Tags the lyric with its song id, which refreshLyric compares to skip reloading the
            // same song.
            lrc.setSongId(songInfo.getSongId());
        }
        lyricView.setupLyric(lrc);
        // Uses the same 1500 ms threshold as setProgress, so a freshly loaded lyric shows the
        // prepare screen early in the song.
        if (songInfo.getCurrentTimeMillis() <= 1500L) {
            showPrepareState(songInfo);
        } else {
            setViewVisible(lyricLayout);
            setViewGone(emptyLayout);
            setViewGone(prepareLayout);
        }
    }

    /**
     * Pushes the playback position to the lyric view, progress text and open tuning dialog, then
     * picks the layout. The cast binds before the division, so the millisecond long is narrowed to
     * int and then divided. For example, 65432 ms becomes 65 seconds and a 210000 ms duration
     * becomes 210 seconds before formatting.
     */
    public void setProgress(KtvSongInfo songInfo) {
        lyricView.setCurrentTimeMillis(songInfo.getCurrentTimeMillis());

        // 设置播放进度文字
        String format = TimeUtils.formatTime((int) songInfo.getCurrentTimeMillis() / 1000) + "" + TimeUtils.formatTime((int) songInfo.getDuration() / 1000);
        progressText.setText(format + "");

        // 同步调音弹窗中的进度
        if (tuningDialog != null && tuningDialog.isShowing()) {
            tuningDialog.updateProgress(songInfo.getCurrentTimeMillis());
        }
        // 前 1.5 秒显示准备状态，之后显示歌词
        if (songInfo.getCurrentTimeMillis() <= 1500L) {
            showPrepareState(songInfo);
        } else {
            setViewVisible(lyricLayout);
            setViewGone(emptyLayout);
            setViewGone(prepareLayout);
        }
    }

    /**
     * Replaces both the lyric and empty layouts with the prepare layout, which shows the singer's
     * nickname and the song name.
     */
    private void showPrepareState(KtvSongInfo songInfo) {
        setViewGone(lyricLayout);
        setViewGone(emptyLayout);
        setViewVisible(prepareLayout);
        prepareUserText.setText(" " + songInfo.getNickName() + "");
        prepareSongText.setText("" + songInfo.getSongName());
    }

    /**
     * 显示空状态
     */
    public void showEmptyState() {
        setViewGone(lyricLayout);
        setViewVisible(emptyLayout);
        prepareLayout.setVisibility(GONE);
        // Clearing the lyric removes its song id, so the next refreshLyric sees no previous song
        // and loads lyrics again.
        lyricView.setupLyric(null);
        songOrderedCountText.setText("");
        songNameText.setText("");
        setViewGone(feedbackButton);
        dismissTuningDialog();
    }

    /**
     * Safe to call when no dialog was ever created. The reference is kept after dismissal and is
     * replaced on the next tuning click.
     */
    public void dismissTuningDialog() {
        if (tuningDialog != null && tuningDialog.isShowing()) {
            tuningDialog.dismiss();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSeatChildClick(View view, int position, Seat seat) {
        // Taps on an empty seat are ignored, because there is no user to act on.
        SeatUser seatUser = seat.getUser();
        if (seatUser == null) {
            return;
        }
        int clickViewId = view.getId();
        if (clickViewId == R.id.iv_down_seat) {
            handleSeatClick(seatUser);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the title, count, feedback and singer controls. Feedback re-reads
        // LiveInfo, so a song that ended in the meantime clears the panel instead of opening a
        // dialog.
        switch (v.getId()) {
            case R.id.song_feedback:
                // 反馈
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null && liveInfo.getSongInfo() != null) {
                    KtvSongInfo songInfo = liveInfo.getSongInfo();
                    new SongFeedbackDialog(getContext(), songInfo).show();
                } else {
                    showEmptyState();
                }

                break;
            case R.id.tuning:
                EventTracker.report("");
                // 调音
                dismissTuningDialog();
                // The previous dialog is dismissed first, so at most one tuning dialog is tracked.
                tuningDialog = TuningDialog.create(getContext(), getRoomId());
                break;
            case R.id.original_singer:
                EventTracker.report("");
                // 原唱
                if (OriginalSingerState.isOriginalSinger()) {
                    OriginalSingerState.setOriginalSinger(false);
                    originalSingerText.setText("");
                } else {
                    LiveInfo liveInfo1 = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo1 != null && liveInfo1.getSongInfo() != null) {
                        KtvSongInfo songInfo = liveInfo1.getSongInfo();
                        SongLyricInfo lyricJson = DebugLogger.getInstance().getLyricInfo(songInfo.getSongId());
                        if (lyricJson != null && lyricJson.getLyricUrl() == null) {
                            // 当前无可以切换的原唱
                            LogUtil.logMessage("");
                            return;
                        }
                    }
                    // 切换原唱，修改UI
                    OriginalSingerState.setOriginalSinger(true);
                    originalSingerText.setText("");
                }
                // 切换原唱
                DebugLogger.getInstance().setEnabled(OriginalSingerState.isOriginalSinger());
                break;
            case R.id.next_song:
                EventTracker.report("");
                // 切歌
                showLoading();

                ChatRoomApi.nextSong(roomId, "", new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        hideLoading();
                        if (isSuccess) {
                            LogUtil.logMessage("");
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        hideLoading();
                        if (!StringUtils.isEmpty(msg)) {
                            LogUtil.logMessage(msg);
                        }
                    }
                });
                break;
            case R.id.choose_song:
                // 点歌
                EventTracker.report("");
                // The host context must be a FragmentActivity, or the cast throws.
                new OrderDialog((FragmentActivity) getContext()).show(getRoomId(), orderTabList);
                break;
            case R.id.song_name:
            case R.id.song_ordered_count:
                // 已点（点歌）
                EventTracker.report("");
                // Opens the same order dialog, then switches it to the ordered-song list, so the
                // title and count lead straight to the queue.
                OrderDialog orderDialog = new OrderDialog((FragmentActivity) getContext());
                orderDialog.show(getRoomId(), orderTabList);
                orderDialog.showSongList();
                break;
        }
    }
}
