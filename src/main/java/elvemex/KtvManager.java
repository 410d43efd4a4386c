/*
 * Wraps the engine supplied by RtcEngineManager in a lazily created singleton. It joins voice
 * rooms, configures audio, sets the user's own volume, and forwards karaoke playback, lyric and
 * resource requests to the engine. Every engine-facing method fetches the current engine first and
 * returns quietly, or returns false or 0, when there is none. Engine events arrive through one
 * shared listener object that initEngine registers, and most are re-posted to the main thread
 * before they reach the KtvListener or LyricManager. A join switches the engine, then initializes
 * it, sets audio and role, joins the channel, applies the seat's mute state and may start the
 * user's own song.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 管理rtc实例
 */
public class KtvManager {

    /**
     * Bound to the main looper, so runnables posted from engine callbacks run on the UI thread
     * whatever thread the engine calls from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static KtvManager instance;
    /**
     * When true, only applyVolumeLevel is blocked; setVolumeForSelf and applySpeakerVolume still
     * change the volume.
     */
    private boolean volumeLocked;
    /**
     * Cleared by release, so each posted runnable checks it for null again at run time rather than
     * when it was posted.
     */
    private KtvListener listener;
    public void setListener(KtvListener ktvListener){
        listener = ktvListener;
    }

    /**
     * The one event handler that initEngine registers on the engine and release detaches; it turns
     * engine callbacks into KtvListener and LyricManager calls.
     */
    private final DownloadListener eventHandler = new DownloadListener() {
        @Override
        public void onList(final List<SoundLevelInfo> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && list != null) {
                        listener.onList(list);
                    }
                }
            });
        }

        @Override
        public void onData(final int streamId,final int index,byte[] bytes) {
            // The bytes are decoded with the platform default charset and parsed on the calling
            // thread; a payload that is not valid JSON is printed and dropped, so the listener
            // never sees it.
            String data = new String(bytes);
            try {
                final JSONObject json = new JSONObject(data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStreamMessage(streamId, index, json);
                        }
                    }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Unlike the other callbacks this one is not posted, so onSoundModeChanged runs on
            // whatever thread the engine calls from.
            if (listener != null) {
                listener.onSoundModeChanged(progress);
            }
        }

        @Override
        public void onPlayerState(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayState(progress);
                    }
                }
            });
        }

        @Override
        public void onSize(final long size) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayPosition(size);
                    }
                }
            });
        }

        @Override
        public void onWarn(final String resourceId, final float progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress goes to LyricManager by resource id whether or not a listener is
                    // set.
                    LyricManager.getInstance().updateProgress(resourceId, progress);
                }
            });
        }

        @Override
        public void onFinishAt(final int fileIndex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Reports the finished file index with a fixed second argument of 0.
                        listener.onStatusChanged(fileIndex,0);
                    }
                }
            });
        }
    };

    private KtvManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized KtvManager getInstance() {
        if (instance == null) {
            instance = new KtvManager();
        }
        return instance;
    }

    public void switchEngine(String rtcType,final EngineReadyCallback callback){
        RtcEngineManager.getInstance().switchEngine(rtcType, callback);
    }


    /**
     * The engine is switched using rtcType, but the room info is looked up with roomId. If no room
     * is cached for roomId, the channel is never joined.
     */
    public void joinRoom(final String roomId,String rtcType) {
      switchEngine(rtcType,new EngineReadyCallback() {
          @Override
          public void onReady(AbstractRtcEngine data) {
              // The room is looked up when the engine reports ready, not when joinRoom is called.
              LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
              if(roomInfo!=null){
                  joinRtcChannel(roomInfo);
              }
          }
      });
    }

    private AbstractRtcEngine getEngine(){
        return  RtcEngineManager.getInstance().getEngine();
    }

    /**
     * 进入房间
     **/
    public void joinRtcChannel(LiveRoomInfo data) {

        AbstractRtcEngine engine = getEngine();
        // Without an engine, nothing is initialized, configured or joined.
        if(engine==null) return;

        //初始化rtc实例
        initEngine();
         //是否上报信息
        engine.setEnableAudioVolumeIndication(true);
         //根据场景,设置不同的音频配置，游戏房和其他房间声音不同设定
        if(TextUtils.equals("1", data.getRtcType())){
            // A room whose rtcType is "1" gets the game audio profile and clears all lyric state;
            // other rooms choose between the KTV and the normal config by scene.
            engine.setGameAudioConfig();
            LyricManager.getInstance().clearAll();
        }else{
            setupAudioConfig(data);
        }
        //设置角色，台上用户为主播，其他为观众
        int role;
        // Seated users join with role 1 and everyone else with role 2, the same two values
        // setClientRole sends later.
        if(LiveRoomManager.getInstance().isOnMike(data.getId())){
            role = 1;
        }else{
            role = 2;
        }
        //实例option：频道、用户、Token，角色1的用户进房即推流
        JoinParams options = new JoinParams(data.getChannelId(), StringHelper.parseLongOrZero(AppParams.getUserId()), data.getRtcToken(), role);

        //关闭视频，仅使用音频
        engine.enableCamera(false);
        // 取消静音
        unmuteAllStreams();
        // Joins only after the camera is off and all playback streams are unmuted, so the channel
        // starts audio-only with remote audio audible.
        engine.joinChannel(options);

        //是否在台上
        SeatInfo currentInfo = LiveRoomManager.getInstance().getMike(data.getId(),AppParams.getUserId());

        //是否闭麦，闭麦的话，就是静音
        if(currentInfo!=null){
            // A seated user's closed-mic flag is applied right after joining, and a closed mic
            // means an own volume of 0.
            setVolumeForSelf(currentInfo.isCloseSpeak());
        }

        //ktv已初始化时尝试开始播放
        if(isKtvReady()){
            // A song start is tried only when the engine reports KTV initialized; maybeStartSong
            // then makes its own scene and seat checks.
            maybeStartSong(data);
        }
    }

    private void setupAudioConfig(LiveRoomInfo data) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        // Scene type 7 rooms use the KTV config; every other scene gets the plain audio config.
        if(LiveRoomManager.getInstance().isSceneType7(data.getId())){
            engine.initKtvConfig();
        }else{
            engine.setAudioConfig();
        }
    }

    public void maybeStartSong(LiveRoomInfo data) {
        if (data != null && LiveRoomManager.getInstance().isSceneType7(data.getId())) {
            boolean isOnMike = LiveRoomManager.getInstance().isOnMike(data.getId());
            boolean isPlaying = data.getSongInfo() != null && TextUtils.equals(data.getSongInfo().getAccid(), AppParams.getUserId());
            // Starts only for a seated user who owns the current song by accid and only while
            // LyricManager has no info for that song id, so a loaded song is not restarted.
            // Example: seated, accid equal to the user id and getInfo returning null means
            // startSong runs.
            if (isOnMike && isPlaying && LyricManager.getInstance().getInfo(data.getSongInfo().getSongId()) == null) {
                startSong(data);
            }
        }
    }


    public void startSong(LiveRoomInfo data) {
        // Prepares the media player and stops lyrics first; a song status of 1 then prepares
        // playback with a callback that does nothing, and any other status only stops again.
        prepareMediaPlayer();
        LyricManager.getInstance().stop();
        if (data.getSongStatus() == 1) {
            LyricManager.getInstance().preparePlay(data.getSongInfo(), new Consumer<String>() {
                @Override
                public void accept(String accid) {
                }
            });
        } else {
            LyricManager.getInstance().stop();
        }
    }

    public void setupAudioIfNotGame(LiveRoomInfo data) {
        // Game rooms ("1") keep the profile set at join and are skipped here.
        if (!TextUtils.equals("1", data.getRtcType())) {
             setupAudioConfig(data);
        }
    }

    public void playAudioStream(int uid) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.playingAudioStream(String.valueOf(uid));
    }

    private void prepareMediaPlayer() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.initMediaPlayer();
    }

    private void initEngine() {

        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        //初始化引擎
        engine.initializeEngine();
        //设置rtc监听回调
        engine.setEventHandler(eventHandler);
    }


    /**
     * 音量加锁时不处理
     * **/
    public void applyVolumeLevel(boolean closeSpeakForSelf) {
        // While locked, the request is dropped, not queued for later.
        if (volumeLocked) return;
         setVolumeForSelf(closeSpeakForSelf);
    }

    public void setVolumeLocked(boolean locked){
         volumeLocked = locked;
    }

    public void setVolumeForSelf(boolean isClose) {

        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;

        // A closed mic maps to volume 0; an open mic uses the KTV voice setting in a scene type 7
        // current room and 100 everywhere else.
        if (isClose) {
           setUserVolume(0);
        } else {
            if (LiveRoomManager.getInstance().isSceneType7(LiveRoomManager.getInstance().getCurrentRoomId())) {
                setUserVolume(KtvVoiceSettings.getPeopleVoice());
            } else {
               setUserVolume(100);
            }
        }
    }

    public void applySpeakerVolume(boolean enable){
        // true sets the own volume to 0 through setVolumeForSelf(true); false restores it from the
        // seat's closed-mic flag in the current room, and does nothing when there is no room id or
        // no seat.
        if(enable){
            setVolumeForSelf(enable);
        }else{
            String id = LiveRoomManager.getInstance().getCurrentRoomId();
            if(!TextUtils.isEmpty(id)){
                SeatInfo memberSeatInfo = LiveRoomManager.getInstance().getMike(id, AppParams.getUserId());
                if (memberSeatInfo != null) {
                    setVolumeForSelf(memberSeatInfo.isCloseSpeak());
                }
            }
        }
    }

    public void setClientRole(int role){
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        // Any role other than 1 is sent to the engine as 2.
        if(role==1){
            engine.setClientRole(1);
        }else {
            engine.setClientRole(2);
        }
    }
    public void muteAllStreams() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.muteAllPlayStreamAudio(true);
    }

    public void unmuteAllStreams() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.muteAllPlayStreamAudio(false);
    }

    public boolean isKtvReady() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return false;
        return engine.isKtvInit();
    }

    public void loadLrcLyric(String url, ValueCallback<String> callback) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.getLrcLyric(url, callback);
    }

    public void loadKrcLyric(String id, ValueCallback<String> callback) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.getKrcLyric(id, callback);
    }

    public void requestResource(String id, String url, boolean isCyHalf, ValueCallback<MusicResource> callback) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.requestResource(id, url, isCyHalf, callback);
    }

    public void downloadKtvSource(String url, Consumer<String> callback) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.downKtvSource(url, callback);
    }

    public void preloadKtvSource(String url,long token,Consumer<String> callback) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.prePlayKtvSource(url,token, callback);
    }

    public void sendStreamMessage(int id, JSONObject json) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.sendStreamMessage(id, json);
    }

    public void startPlayKtv() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.startPlayKtv();
    }

    public void stopPlayKtv() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.stopPlayKtv();
    }

    public long getSongDuration() {
        AbstractRtcEngine engine = getEngine();
        // Both getters return 0 when there is no engine.
        if(engine==null) return 0;
        return engine.getAudioMixingDuration();
    }

    public long getSongPosition() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return 0;
        return engine.getAudioMixingCurrentPosition();
    }
    public void selectAudioTrack(boolean isOriginal) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        // The second selectAudioTrack argument is always false from this wrapper.
        engine.selectAudioTrack(isOriginal,false);
    }

    public void setMusicVolume(int value) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.setMusicVolume(value);
    }

    public void setUserVolume(int value) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.setUserVolume(value);
    }
    public void setMusicPitch(int value) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.setAudioMixingPitch(value);
    }
    public void setInEarMonitoring(boolean setInEarMonitoring) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.enableInEarMonitoring(setInEarMonitoring);
    }

    public void setAudioEffectPreset(int value,int roomType) {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.setAudioEffectPreset(value,roomType);

    }

    public void parseKtv() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.parseKtv();
    }

    public void resumeKtv() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.resumeKtv();
    }

    /** Resumes the paused accompaniment, as the lyric manager asks for it. */
    public void resumePlayback() {
        // Same effect as resumeKtv, including the silent return without an engine.
        resumeKtv();
    }

    public boolean isPlaybackPaused() {
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return false;
        return engine.isPausing();
    }

    public void release(){
        // The listener is dropped before the engine check, so no further events reach it even when
        // there is no engine; with an engine, the room is left before the handler is removed.
        listener = null;
        AbstractRtcEngine engine = getEngine();
        if(engine==null) return;
        engine.leaveRoom();
        engine.removeEventHandler();
    }
}
