/*
 * Shows a karaoke seat layout with nine seats and a song area that switches among a waiting panel,
 * a ready hint and a lyric view, driven by the room's current song from LiveRoomManager.
 * refreshSong is the main entry: it decides what the singer, other on-mike users and listeners
 * see, sets the voice-mode label, title and ordered count, and starts lyric loading. refreshLyric
 * takes lyrics from LyricManager's cache or fetches them, and setLyric and setProgress then choose
 * the panel by a 1500 ms threshold on play time. Clicks on the title, count and order button open
 * an OrderDialog, while other buttons open the song list, toggle original sound or call RoomApi.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkKtvSeatView;
import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import im.zego.lyricview.ZegoLyricView;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.ArrayList;
import java.util.List;

import elvemex.SeatListener.ChildClickListener;

public class SongSeatView extends RoomSeatLayout implements View.OnClickListener, ChildClickListener {

    /**
     * Seats five to eight, found in initSeatViews and appended to seats after seats one to four.
     */
    protected BaseSeatView seatFive;
    protected BaseSeatView seatSix;
    protected BaseSeatView seatSeven;
    protected BaseSeatView seatEight;
    private RelativeLayout lyricContainer;
    private LinearLayout waitingPanel;
    private LinearLayout ownerPanel;
    private WoWoMediumBoldTextView orderButton;
    private TextView songMenuButton;
    private ZegoLyricView lyricView;
    private TextView upcomingSongText;
    private LinearLayout controlsPanel;
    private TextView accompanyButton;
    private TextView operateButton;
    /**
     * Null until the song menu button is first clicked; each later click dismisses a showing
     * dialog and stores a new one.
     */
    private SongListDialog songListDialog;
    private TextView readyNameText;
    private LinearLayout readyHintPanel;
    private TextView songNameText;
    private TextView orderCountText;
    private ImageView detailButton;

    /**
     * The constructor replaces this with the caller's list, and that same list object is handed to
     * each OrderDialog, so entries the caller adds later are seen by dialogs opened later.
     */
    private List<SeatUser> orderList = new ArrayList<>();
    private TextView progressText;

    public SongSeatView(Context context, String roomId, List<SeatUser> orderList, int enterRoomType) {
        super(context, roomId, enterRoomType);
        this.orderList = orderList;
    }

    @Override
    public void playEnterAnimation() {
        // Fades the whole layout from fully transparent to opaque over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initSeatViews() {
        // Inflating with attachToRoot true adds the layout's views under this view, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.c1, this, true);

        // The first seat is kept only in this local and enters seats ahead of the other eight.
        WoWoAudioDarkKtvSeatView maiOne = findViewById(R.id.a8o);
        seatOne = findViewById(R.id.a8g);
        seatTwo = findViewById(R.id.a8h);
        seatThree = findViewById(R.id.a8i);
        seatFour = findViewById(R.id.a8j);
        seatFive = findViewById(R.id.a8k);
        seatSix = findViewById(R.id.a8l);
        seatSeven = findViewById(R.id.a8m);
        seatEight = findViewById(R.id.a8n);

        songNameText = findViewById(R.id.a9s);
        orderCountText = findViewById(R.id.a9t);
        detailButton = findViewById(R.id.a9r);
        ownerPanel = findViewById(R.id.yj);
        songMenuButton = findViewById(R.id.ack);
        controlsPanel = findViewById(R.id.xe);
        accompanyButton = findViewById(R.id.a19);
        operateButton = findViewById(R.id.a0q);
        waitingPanel = findViewById(R.id.g0);
        orderButton = findViewById(R.id.dm);
        lyricContainer = findViewById(R.id.z1);
        lyricView = findViewById(R.id.z2);
        readyHintPanel = findViewById(R.id.a1z);
        readyNameText = findViewById(R.id.ako);
        upcomingSongText = findViewById(R.id.akn);
        progressText = findViewById(R.id.a9u);

        // The add order fixes each seat's index in seats: the first seat at 0, then seats one
        // through eight at 1 to 8.
        seats.add(maiOne);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);
        seats.add(seatFive);
        seats.add(seatSix);
        seats.add(seatSeven);
        seats.add(seatEight);

        // 歌词设置
        lyricView.setHighLightTextColor(ResourceUtils.parseColor("#FFED4B"));
        // The highlighted line is larger (18 sp) than the other lines (13 sp), with 6 dp between
        // lines.
        lyricView.setHighLightTextSizeSp(18);
        lyricView.setDefaultTextColor(ResourceUtils.parseColor("#FFFFFF"));
        lyricView.setDefaultTextSizeSp(13);
        lyricView.setLineSpaceDp(6);

        // 设置监听器
        bindChildClicks(new int[]{R.id.q1});
        // Child clicks on the id bound just above reach onChildClick through this listener; plain
        // clicks on the buttons below go to onClick.
        setOnItemChildViewClickListener(this);
        detailButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        songMenuButton.setOnClickListener(this);
        accompanyButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        orderCountText.setOnClickListener(this);
        songNameText.setOnClickListener(this);

        // Runs after every view is bound, since refreshSong and its helpers touch nearly all of
        // them.
        refreshSong();
    }

    /**
     * Writes visibility only when it differs; setViewGone does the same for GONE.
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

    public void refreshSong() {
        // Logs a show event on each call, then handles one of three roles, the singer, another
        // on-mike user or a listener, before updating the shared voice label, title and count.
        ActivityLogger2.logShow("100000453");
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo != null && roomInfo.getSongInfo() != null) {
            //有歌曲在演唱
            setViewGone(waitingPanel);

            SongInfo songInfo = roomInfo.getSongInfo();
            // A song accid equal to the local user's accid marks this user as the singer, who sees
            // the owner panel, the controls and the operate button.
            if (TextUtils.equals(songInfo.getAccid(), AppParams.getAccid())) {
                //是本人
                setViewVisible(ownerPanel);
                setViewVisible(controlsPanel);
                setViewVisible(operateButton);

                ActivityLogger2.logShow("100000450");
                ActivityLogger2.logShow("100000451");
                ActivityLogger2.logShow("100000452");
                // For the singer, status 2 uses cached lyrics when LyricManager already has them
                // and fetches otherwise; any other status only updates progress.
                if (roomInfo.getSongStatus() == 2) {
                    if (LyricManager.getInstance().getInfo(songInfo.getSongId()) == null) {
                        //加载歌词
                        refreshLyric(false, songInfo);
                    } else {
                        refreshLyric(true, songInfo);
                    }
                } else {
                    setProgress(songInfo);
                }
            } else {
                //判断是否在麦位
                if (LiveRoomManager.getInstance().isOnMike(roomId)) {
                    setViewGone(ownerPanel);
                    setViewGone(controlsPanel);
                    setViewVisible(operateButton);
                    ActivityLogger2.logShow("100000452");
                } else {
                    setViewGone(ownerPanel);
                    setViewGone(controlsPanel);
                    setViewGone(operateButton);
                }

                // Non-singers load lyrics for every status except 3, always through the fetch
                // path, and any open song list is closed.
                if (roomInfo.getSongStatus() != 3) {
                    refreshLyric(false, songInfo);
                }

                hideSongList();
            }

            // Original sound plays when the song has no krc token or the user chose it; the button
            // then shows the label of the other mode.
            if (TextUtils.isEmpty(songInfo.getKrcToken()) || KtvVoiceSettings.isOriginalSound()) {
                //原唱
                LyricManager.getInstance().setPlayback(true);
                accompanyButton.setText("伴唱");
            } else {
                //伴唱
                LyricManager.getInstance().setPlayback(false);
                accompanyButton.setText("原唱");
            }

            //歌名
            if (!TextUtils.isEmpty(songInfo.getSongName())) {
                // The title is the song name, with "-" and the singer appended when a singer is
                // set, then a separator; name A and singer B give "A-B · ".
                String songName = songInfo.getSongName();
                if (!TextUtils.isEmpty(songInfo.getSinger())) {
                    songName += "-" + songInfo.getSinger();
                }
                songNameText.setText(songName + " · ");
                setViewVisible(detailButton);
            } else {
                songNameText.setText("");
                setViewGone(detailButton);
            }

            // Called last so that a count of zero or less clears the title set just above.
            setOrderedCount(roomInfo.getSongOrderedCount());
        } else {
            //没有歌曲在演唱
            resetSongView();
            ActivityLogger2.logShow("100000449");
        }
    }

    /**
     * 设置点播数量
     */
    public void setOrderedCount(int songOrderedCount) {
        orderCountText.setText("已点(" + songOrderedCount + ")");
        // A count of 0 or less also clears the title and hides the detail button, even while a
        // song is playing.
        if (songOrderedCount <= 0) {
            songNameText.setText("");
            setViewGone(detailButton);
        }
    }

    /**
     * 拉歌词到界面
     *
     * @param isCache  是否使用已缓存的歌词
     * @param songInfo
     */
    public void refreshLyric(boolean isCache, SongInfo songInfo) {
        // A null song resets the whole song area to the waiting state.
        if (songInfo == null) {
            resetSongView();
            return;
        }

        ZGKTVLyric currentLyric = lyricView.getLrc();
        // An empty id stands for no loaded lyric.
        String lrcSongId = (null == currentLyric ? "" : currentLyric.getSongId());

        // Lyrics are replaced only when none is loaded or the loaded one belongs to another song;
        // otherwise only progress is updated.
        if (TextUtils.isEmpty(lrcSongId) || !TextUtils.equals(lrcSongId, songInfo.getSongId())) {
            // The cache path sets lyrics at once and does nothing on a miss; the fetch path runs
            // only when KtvManager reports ready and sets lyrics in its callback.
            if (isCache) {
                //走缓存的快速恢复
                LyricInfo info = LyricManager.getInstance().getInfo(songInfo.getSongId());
                if (info != null) {
                    songInfo.setLyricMessage(info.getLyric());
                    setLyric(songInfo);
                }
            } else {
                if (KtvManager.getInstance().isKtvReady()) {
                    //歌词首次请求！
                    LyricManager.getInstance().fetchLyric(songInfo, new ValueCallback<String>() {
                        @Override
                        public void onResult(String lyric, String songId) {
                            songInfo.setLyricMessage(lyric);
                            setLyric(songInfo);
                        }
                    });
                }
            }
        }

        // Runs whether or not lyrics changed and before any fetch returns, so the panels first
        // follow the play time alone.
        setProgress(songInfo);
    }

    private void setLyric(SongInfo songInfo) {
        // A null parse result still reaches setupLyric and clears the view; a parsed lyric is
        // tagged with the song id so refreshLyric can recognise it later.
        ZGKTVLyric lyric = JsonUtils.fromJson(songInfo.getLyricMessage(), ZGKTVLyric.class);
        if (lyric != null) {
            lyric.setSongId(songInfo.getSongId());
        }
        lyricView.setupLyric(lyric);
        // 1500 ms or less of play time shows the ready hint instead of lyrics; 1200 ms shows the
        // hint, 1600 ms shows the lyrics.
        if (songInfo.getCurrentTimeMillis() <= 1500) {
            showReadyHint(songInfo);
        } else {
            setViewVisible(lyricContainer);
            setViewGone(waitingPanel);
            setViewGone(readyHintPanel);
        }
    }

    public void setProgress(SongInfo songInfo) {
        lyricView.setCurrentTimeMillis(songInfo.getCurrentTimeMillis());
        // The cast applies to the millisecond value, then integer division gives whole seconds;
        // 83500 ms becomes 83.
        progressText.setText(
                TimeUtils.formatDuration((int) songInfo.getCurrentTimeMillis() / 1000)
                        + "/" +
                        TimeUtils.formatDuration((int) songInfo.getDuration() / 1000));

        // An open song list gets the same play time.
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.updateProgress(songInfo.getCurrentTimeMillis());
        }

        //准备状态
        if (songInfo.getCurrentTimeMillis() <= 1500) {
            // Same threshold as setLyric, so each progress update can switch between the hint and
            // the lyrics.
            showReadyHint(songInfo);
        } else {
            //显示歌词
            setViewVisible(lyricContainer);
            setViewGone(waitingPanel);
            setViewGone(readyHintPanel);
        }
    }

    private void showReadyHint(SongInfo songInfo) {
        setViewGone(lyricContainer);
        setViewGone(waitingPanel);
        setViewVisible(readyHintPanel);

        // Both texts come from the current song, so the hint names the singer and the song about
        // to start.
        readyNameText.setText(" " + songInfo.getNickName() + " 请准备 ");
        upcomingSongText.setText("即将演唱：" + songInfo.getSongName());
    }

    public void resetSongView() {
        setViewGone(lyricContainer);
        setViewVisible(waitingPanel);
        readyHintPanel.setVisibility(View.GONE);
        // Clearing the lyric makes the next refreshLyric see no loaded song id and load again.
        lyricView.setupLyric(null);
        orderCountText.setText("已点(0)");
        songNameText.setText("");
        setViewGone(detailButton);
        hideSongList();
    }

    public void hideSongList() {
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.dismiss();
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onChildClick(View view, int position, SeatInfo seat) {
        // Seats with no user ignore child clicks; the bound child id warns the seated user.
        UserInfo user = seat.getUser();
        if (user != null) {
            switch (view.getId()) {
                case R.id.q1:
                    warnSeatUser(user);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a9r:
                // The detail button opens feedback for the current song; with no song in the room,
                // the view resets to waiting.
                LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
                if (liveRoomInfo != null && liveRoomInfo.getSongInfo() != null) {
                    SongInfo songInfo = liveRoomInfo.getSongInfo();
                    //弹窗反馈
                    new SongFeedbackDialog(getContext(),songInfo).show();
                } else {
                    resetSongView();
                }
                break;
            case R.id.a9s:
            case R.id.a9t:
                ActivityLogger2.logClick("100000453");
                //fragment  弹窗
                OrderDialog orderDialog = new OrderDialog((FragmentActivity) getContext());
                orderDialog.setData(getRoomId(), orderList);
                orderDialog.show();
                break;
            case R.id.ack:
                ActivityLogger2.logClick("100000450");
                // A showing song list is dismissed before a new one is created and stored.
                hideSongList();
                songListDialog = SongListDialog.create(getContext(), getRoomId());
                break;
            case R.id.a19:
                ActivityLogger2.logClick("100000451");
                // Turning original sound off always succeeds; turning it on is refused with a
                // toast when cached lyric info exists with a null krc token, and a missing room,
                // song or info does not block it.
                if (KtvVoiceSettings.isOriginalSound()) {
                    //伴奏
                    KtvVoiceSettings.setOriginalSound(false);
                    accompanyButton.setText("原唱");
                } else {
                    //原唱

                    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                    if (room != null && room.getSongInfo() != null) {
                        SongInfo song = room.getSongInfo();
                        LyricInfo info = LyricManager.getInstance().getInfo(song.getSongId());
                        if (info != null && info.getKrcToken() == null) {
                            ToastUtils.show("当前歌曲仅支持原唱");
                            return;
                        }
                    }

                    KtvVoiceSettings.setOriginalSound(true);
                    accompanyButton.setText("伴唱");
                }
                // Playback is synced from the saved setting after either branch; the refused
                // branch returns before this.
                LyricManager.getInstance().setPlayback(KtvVoiceSettings.isOriginalSound());
                break;
            case R.id.a0q:
                ActivityLogger2.logClick("100000452");
                // The loading indicator is hidden in both callbacks; success shows a toast only
                // for true, and errors show only a non-empty message.
                showLoading();
                RoomApi.setRoomType(roomId, "1", new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        hideLoading();
                        if (data) {
                            ToastUtils.show("操作成功");
                        }
                    }
                    @Override
                    public void onError(int errorCode, String message) {
                        hideLoading();
                        if (!StringHelper.isEmptyOrNull(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
                break;
			case R.id.dm://点歌
				// Opens the same dialog as the title and count clicks, under a different click log
				// id.
				ActivityLogger2.logClick("100000449");
				// This dialog has its data set and is then shown.
				OrderDialog dialog = new OrderDialog((FragmentActivity) getContext());
				dialog.setData(getRoomId(), orderList);
				dialog.show();
				break;
			default:
                break;
        }
    }
}
