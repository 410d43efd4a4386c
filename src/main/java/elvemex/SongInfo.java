package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Status holds STATUS_ORDER "0" or STATUS_ORDERED "1" as text, while the SONG_* int codes are a
 * separate set of values that no field here stores.
 */
public class SongInfo implements Serializable {
    public static final int SONG_NO_SINGER = 3;
    public static final int SONG_PAUSE = 2;
    public static final int SONG_PLAY = 1;
    public static final String STATUS_ORDER = "0";
    public static final String STATUS_ORDERED = "1";
    private String accid;
    private String channel;
    private long currentTimeMillis;
    private long duration;
    private String free;
    private String id;
    private String krcToken;
    private String lyricMessage;
    private String nickName;
    private String orderUserAvatar;
    private String remainFreeOrderCount;
    private String resourceID;
    private String singer;
    private String songCover;
    private String songId;
    private String songName;
    private String songPrice;
    private String song_lyric;
    private String status;

    public String getSongPrice() {
        return this.songPrice;
    }

    public void setSongPrice(String str) {
        this.songPrice = str;
    }

    public String getRemainFreeOrderCount() {
        return this.remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String str) {
        this.remainFreeOrderCount = str;
    }

    public String getFree() {
        return this.free;
    }

    public void setFree(String str) {
        this.free = str;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public String getSong_lyric() {
        return this.song_lyric;
    }

    public void setSong_lyric(String str) {
        this.song_lyric = str;
    }

    public String getSongCover() {
        return this.songCover;
    }

    public void setSongCover(String str) {
        this.songCover = str;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setSongName(String str) {
        this.songName = str;
    }

    public String getSinger() {
        return this.singer;
    }

    public void setSinger(String str) {
        this.singer = str;
    }

    public String getOrderUserAvatar() {
        return this.orderUserAvatar;
    }

    public void setOrderUserAvatar(String str) {
        this.orderUserAvatar = str;
    }

    public long getCurrentTimeMillis() {
        return this.currentTimeMillis;
    }

    public void setCurrentTimeMillis(long j) {
        this.currentTimeMillis = j;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long j) {
        this.duration = j;
    }

    public String getLyricMessage() {
        return this.lyricMessage;
    }

    public void setLyricMessage(String str) {
        this.lyricMessage = str;
    }

    public String getResourceID() {
        return this.resourceID;
    }

    public void setResourceID(String str) {
        this.resourceID = str;
    }

    public String getSongId() {
        return this.songId;
    }

    public void setSongId(String str) {
        this.songId = str;
    }

    public String getKrcToken() {
        return this.krcToken;
    }

    public void setKrcToken(String str) {
        this.krcToken = str;
    }

    /**
     * An empty or null krcToken means plain LRC lyrics; any non-empty token marks the song as KRC.
     */
    public boolean isLrc() {
        return TextUtils.isEmpty(this.krcToken);
    }

    public String getAccid() {
        return this.accid;
    }

    public void setAccid(String str) {
        this.accid = str;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String str) {
        this.nickName = str;
    }

    /**
     * A null object still yields a non-null SongInfo with every field unset. Missing string keys
     * become "" and a missing duration becomes 0, because optString and optLong return those
     * defaults.
     */
    public static SongInfo parse(JSONObject jSONObject) {
        SongInfo songInfo = new SongInfo();
        if (jSONObject != null) {
            songInfo.setStatus(jSONObject.optString("status"));
            songInfo.setDuration(jSONObject.optLong("duration"));
            songInfo.setSongId(jSONObject.optString("songId"));
            songInfo.setSongName(jSONObject.optString("songName"));
            // The JSON keys differ from the field names for cover, singer and avatar:
            // albumImgSmall, singerName and headImage.
            songInfo.setSongCover(jSONObject.optString("albumImgSmall"));
            songInfo.setSinger(jSONObject.optString("singerName"));
            songInfo.setOrderUserAvatar(jSONObject.optString("headImage"));
            songInfo.setSong_lyric(jSONObject.optString("songLyric"));
            songInfo.setChannel(jSONObject.optString("channel"));
            songInfo.setKrcToken(jSONObject.optString("krcToken"));
            songInfo.setAccid(jSONObject.optString("accid"));
            songInfo.setNickName(jSONObject.optString("nickName"));
            songInfo.setId(jSONObject.optString("id"));
            // Price, remaining free count, lyric message, resource ID and current time are never
            // read here and stay at their defaults until set by hand.
            songInfo.setFree(jSONObject.optString("free"));
        }
        return songInfo;
    }
}
