/*
 * Coordinates song loading for karaoke playback through KtvManager, keeping per-song LyricInfo
 * state in a map keyed by song ID. loadSong reuses a stored resource ID or requests one and parses
 * the JSON reply, then fetchLyricContent fetches the lyric and downloads the source. Each stage
 * sets the info's loading and error flags and hands the consumer a result code, where "0" is
 * success. preparePlay chains that load with a preload and playback start, and updateProgress
 * pushes per-resource progress to the single listener. Most other methods forward playback or
 * voice settings to KtvManager.
 */
package elvemex;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌词管理
 */
public class LyricManager {
    /**
     * Created on first use in getInstance, whose lock keeps two threads from making two instances.
     */
    private static LyricManager instance;
    /**
     * Keyed by song ID; entries are replaced once their token nears expiry, and clearAll drops all
     * of them.
     */
    private Map<String, LyricInfo> lyricInfoMap = new HashMap<>();
    private LyricInfoListener listener;
    private boolean updating;
    /** Orders left at or below this count allow no further order or download. */
    private static final int DOWNLOAD_LIMIT = 0;

    private LyricManager() {
    }

    public synchronized static LyricManager getInstance() {
        if (instance == null) {
            instance = new LyricManager();
        }
        return instance;
    }

    /**
     * LRC songs are fetched by song ID and all others by KRC token, so the token must be set
     * first, as loadSong does before calling here.
     */
    public void fetchLyric(SongInfo songInfo, ValueCallback<String> callback) {
        if (songInfo.isLrc()) {
            KtvManager.getInstance().loadLrcLyric(songInfo.getSongId(), callback);
        } else {
            KtvManager.getInstance().loadKrcLyric(songInfo.getKrcToken(), callback);
        }
    }

    /**
     * An entry expires 20 minutes before its stored time, on the elapsedRealtime clock. With
     * expireTime at now plus 30 minutes it is kept; at now plus 10 minutes it is removed and
     * rebuilt, so loadSong requests a new resource ID. Entries with no KRC token or no expiry time
     * are reused as they are.
     */
    private LyricInfo getOrCreateInfo(SongInfo songInfo) {
        LyricInfo info = lyricInfoMap.get(songInfo.getSongId());
        // 判断是否过期，如果已经过期则重新下载
        if (info != null && !TextUtils.isEmpty(info.getKrcToken())
                && info.getExpireTime() > 0
                && info.getExpireTime() - 20 * 60 * 1000 < SystemClock.elapsedRealtime()) {
            removeInfo(info);
            info = null;
            logEvent("过期了:songId:" + songInfo.getSongId());
        }
        if (info == null) {
            info = new LyricInfo();
            info.setSongId(songInfo.getSongId());
            info.setProgress(0);
            lyricInfoMap.put(songInfo.getSongId(), info);
        }
        return info;
    }

    public synchronized void removeInfo(LyricInfo info) {
        if (info != null) {
            lyricInfoMap.remove(info.getSongId());
        }
    }

    public void loadSong(final SongInfo songInfo, boolean isHighQuality, Consumer<String> consumer) {
        final LyricInfo info = getOrCreateInfo(songInfo);
        // The flags are set before any callback, so a caller reading getInfo sees loading at once.
        info.setLoading(true);
        info.setError(false);
        if (TextUtils.isEmpty(info.getResourceId())) {
            // Try to fetch ResourceID
            KtvManager.getInstance().requestResource(info.getSongId(), songInfo.getSong_lyric(), isHighQuality, new ValueCallback<MusicResource>() {
                @Override
                public void onResult(MusicResource lyricResponse, String errorMsg) {
                    String resourceId = null;
                    long tokenTTL = 0;
                    String krcToken = null;
                    String shareTokenTtl = null;
                    try {
                        // Any failure here, a null response or a missing field included, is caught
                        // and leaves resourceId null, which sends the flow to the error branch
                        // below.
                        JSONObject tempJson = new JSONObject(lyricResponse.getResource());
                        if (TextUtils.equals("0", tempJson.optString("code"))) {
                            JSONObject dataJson = tempJson.optJSONObject("data");
                            krcToken = dataJson.optString("krc_token");
                            tokenTTL = dataJson.optLong("krc_token_ttl");
                            shareTokenTtl = dataJson.optString("share_token_ttl");
                            JSONArray resourceArray = dataJson.optJSONArray("resources");
                            // Only the first resource in the array is used.
                            resourceId = resourceArray.optJSONObject(0).optString("resource_id");
                            String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                            // The play is reported only with a non-empty room ID and resource ID:
                            // type "1" with the share TTL when not shared, type "2" with an empty
                            // TTL when shared.
                            if (!lyricResponse.isShared() && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(resourceId)) {
                                RoomApi.reportSongPlay(roomId, info.getSongId(), shareTokenTtl, "1");
                            } else if (lyricResponse.isShared() && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(resourceId)) {
                                RoomApi.reportSongPlay(roomId, info.getSongId(), "", "2");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(resourceId)) {
                        // Request lyric
                        info.setResourceId(resourceId);
                        info.setKrcToken(krcToken);
                        // The TTL is added to elapsedRealtime, so it is read as milliseconds on
                        // the same clock as the expiry check; a TTL of 0 gives an expiry of now,
                        // which the next getOrCreateInfo already treats as expired.
                        info.setExpireTime(SystemClock.elapsedRealtime() + tokenTTL); //过期时间戳
                        // Copying to songInfo lets fetchLyric and the download read the resource
                        // ID and token from it.
                        songInfo.setResourceID(resourceId);
                        songInfo.setKrcToken(krcToken);
                        fetchLyricContent(songInfo, info, consumer);
                    } else {
                        info.setLoading(false);
                        info.setError(true);
                        logEvent("songid:" + songInfo.getSongId() + "  ResourceID:" + songInfo.getResourceID() + "  requestResource异常:" + errorMsg);
                        if (consumer != null) {
                            // On this path the consumer receives the error message rather than a
                            // result code.
                            consumer.accept(errorMsg);
                        }
                    }
                }
            });
        } else {
            // Stored path: the saved resource ID and token are copied over and no resource request
            // is made.
            songInfo.setResourceID(info.getResourceId());
            songInfo.setKrcToken(info.getKrcToken());
            fetchLyricContent(songInfo, info, consumer);
        }
    }

    private void fetchLyricContent(final SongInfo songInfo, final LyricInfo info, final Consumer<String> consumer) {
        fetchLyric(songInfo, new ValueCallback<String>() {
            @Override
            public void onResult(String lyric, String code) {
                if (TextUtils.equals(code, "0")) {
                    songInfo.setLyricMessage(lyric);
                    info.setLyric(lyric);
                    // The download reports its own state: "0" marks progress 1 and clears loading,
                    // while anything else marks progress 0 and sets the error flag.
                    KtvManager.getInstance().downloadKtvSource(songInfo.getResourceID(), new Consumer<String>() {
                        @Override
                        public void accept(String state) {
                            if (TextUtils.equals(state, "0")) {
                                info.setLoading(false);
                                info.setError(false);
                                // Progress is pushed to the listener before the consumer hears the
                                // state.
                                updateProgress(songInfo.getResourceID(), 1);
                            } else {
                                updateProgress(songInfo.getResourceID(), 0);
                                info.setLoading(false);
                                info.setError(true);
                                logEvent("songid:" + songInfo.getSongId() + "  ResourceID:" + songInfo.getResourceID() + "  downKtvSource异常:" + state);
                            }
                            if (consumer != null) {
                                consumer.accept(state);
                            }
                        }
                    });
                } else {
                    info.setLoading(false);
                    info.setError(true);
                    logEvent("songid:" + songInfo.getSongId() + "  ResourceID:" + songInfo.getResourceID() + "  getLyric异常:" + code);
                    if (consumer != null) {
                        consumer.accept(code);
                    }
                }
            }
        });
    }


    /**
     * Loads at standard quality, then preloads from position 0 and starts playback; the consumer
     * gets the load's code on failure, or the preload's code otherwise.
     */
    public void preparePlay(final SongInfo songInfo, Consumer<String> consumer) {
        this.loadSong(songInfo, false, new Consumer<String>() {
            @Override
            public void accept(String result) {
                if (TextUtils.equals(result, "0")) {
                    KtvManager.getInstance().preloadKtvSource(songInfo.getResourceID(), 0L, new Consumer<String>() {
                        @Override
                        public void accept(String result) {
                            if (TextUtils.equals(result, "0")) {
                                KtvManager.getInstance().startPlayKtv();
                            } else {
                                logEvent("songid:" + songInfo.getSongId() + "  ResourceID:" + songInfo.getResourceID() + "  prePlayKtvSource异常:" + result);
                                ToastUtils.show("网络异常!请重试");
                            }
                            if (consumer != null) {
                                consumer.accept(result);
                            }
                        }
                    });
                } else {
                    if (consumer != null) {
                        consumer.accept(result);
                    }
                }
            }
        });
    }


    /**
     * The payload is filled only when the song belongs to the current account; otherwise an empty
     * JSON object is still sent.
     */
    public void reportProgress(LiveRoomInfo songPlay, long progress) {
        JSONObject streamMsgJsonData = new JSONObject();
        try {
            SongInfo song = songPlay.getSongInfo();
            //uid是songinfo的accid
            if(song != null && TextUtils.equals(song.getAccid(), AppParams.getAccountId())) {
                streamMsgJsonData.put("songId", song.getSongId()); //歌曲id
                streamMsgJsonData.put("millisecond", progress);
                streamMsgJsonData.put("duration", song.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KtvManager.getInstance().sendStreamMessage(StringHelper.parseIntOrZero(AppParams.getInviteCode()), streamMsgJsonData);
    }

    public void setPlayback(boolean enabled) {
        KtvManager.getInstance().selectAudioTrack(enabled);
    }

    public void setListener(LyricInfoListener listener) {
        this.listener = listener;
    }

    public void setPlayMode(int mode) {
        KtvManager.getInstance().setMusicVolume(mode);
    }

    /** The singer's voice volume, 0 to 100. */
    public void setPeopleVolume(int volume) {
        KtvManager.getInstance().setUserVolume(volume);
    }

    /**
     * Scans all entries and updates only the first whose resource ID matches; the listener is told
     * only when one matched.
     */
    public synchronized void updateProgress(String resourceId, float progress) {
        LyricInfo info = null;
        for (String key : lyricInfoMap.keySet()) {
            LyricInfo temp = lyricInfoMap.get(key);
            if (temp != null && TextUtils.equals(temp.getResourceId(), resourceId)) {
                temp.setProgress(progress);
                info = temp;
                break;
            }
        }
        if (listener != null && info != null) {
            listener.onResult(info);
        }
    }

    public int getDownloadLimit() {
        return DOWNLOAD_LIMIT;
    }

    public LyricInfo getInfo(String songId) {
        return lyricInfoMap.get(songId);
    }

    public long getBufferDuration() {
        return KtvManager.getInstance().getSongDuration();
    }

    public long getSongPosition() {
        return KtvManager.getInstance().getSongPosition();
    }

    public void setUpdating(boolean uploading) {
        this.updating = uploading;
    }

    public void setInEarMonitoring(boolean set) {
        KtvManager.getInstance().setInEarMonitoring(set);
    }


    public void setTempo(int tempo) {
        KtvManager.getInstance().setMusicPitch(tempo);
    }

    public void setAudioEffect(int effect) {
        KtvManager.getInstance().setAudioEffectPreset(effect, 10);
    }

    public void setVolume(int volume) {
        KtvManager.getInstance().setMusicVolume(volume);
    }


    public boolean isUpdating() {
        return updating;
    }


    public void stop() {
        updating = false;
        KtvManager.getInstance().stopPlayKtv();
    }

    public void stopAll() {
        KtvManager.getInstance().parseKtv();
    }

    /**
     * Drops the listener as well, so setListener must be called again before progress is reported.
     */
    public void clearAll() {
        lyricInfoMap.clear();
        listener = null;
    }


    public void resetOptions() {
        setAudioEffect(2); //混响--默认
        setInEarMonitoring(false); //返听--默认关闭
    }

    /**
     * If playback is not paused, the current room's song is loaded and started from the beginning
     * with a no-op consumer; if it is paused, it simply resumes. Nothing happens when the room or
     * its song is missing.
     */
    public void resumeCurrentSong() {
        String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo != null && roomInfo.getSongInfo() != null) {
            if (!KtvManager.getInstance().isPlaybackPaused()) {
                getInstance().preparePlay(roomInfo.getSongInfo(), new Consumer<String>() {
                    @Override
                    public void accept(String s) {

                    }
                });
            } else {
                KtvManager.getInstance().resumeKtv();
            }
        }
    }

    public void applyVoiceSettings(String s) {
        KtvVoiceSettings.applySettings(s);
    }

    public void logEvent(String errMsg) {
        ErrorReport record = new ErrorReport();
        record.setType(25);
        record.setMessage(errMsg);
        ReportUtil.send(record);
    }


    /**
     * Counts entries whose last load failed; entries removed on expiry or by clearAll are not
     * counted.
     */
    public int countFailed() {
        int index = 0;
        for (String key : lyricInfoMap.keySet()) {
            LyricInfo temp = lyricInfoMap.get(key);
            if (temp != null && temp.isError()) {
                index++;
            }
        }
        return index;
    }

}
