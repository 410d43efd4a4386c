/*
 * Holds one song entry as plain String and long fields, filled either through setters or by parse
 * from a JSON object whose keys partly differ from the field names. Because it is Serializable,
 * any field added later must itself be serializable.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SongInfo implements Serializable {
    /**
     * Integer play-state codes, kept apart from the String status values below.
     */
    public static final int SONG_NO_SINGER = 3;
    public static final int SONG_PAUSE = 2;
    public static final int SONG_PLAY = 1;
    /**
     * The status field holds text, so these are Strings; parse stores the JSON status as it comes,
     * for example "1" for an ordered song.
     */
    public static final String STATUS_ORDER = "0";
    public static final String STATUS_ORDERED = "1";
    private String accid;
    private String channel;
    /**
     * parse does not fill this field, nor lyricMessage, resourceID, songPrice or
     * remainFreeOrderCount, so they stay null or 0 until a setter runs.
     */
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

    public void setSongPrice(String songPrice) {
        this.songPrice = songPrice;
    }

    public String getRemainFreeOrderCount() {
        return this.remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }

    public String getFree() {
        return this.free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSong_lyric() {
        return this.song_lyric;
    }

    public void setSong_lyric(String song_lyric) {
        this.song_lyric = song_lyric;
    }

    public String getSongCover() {
        return this.songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return this.singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getOrderUserAvatar() {
        return this.orderUserAvatar;
    }

    public void setOrderUserAvatar(String orderUserAvatar) {
        this.orderUserAvatar = orderUserAvatar;
    }

    public long getCurrentTimeMillis() {
        return this.currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLyricMessage() {
        return this.lyricMessage;
    }

    public void setLyricMessage(String lyricMessage) {
        this.lyricMessage = lyricMessage;
    }

    public String getResourceID() {
        return this.resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getSongId() {
        return this.songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getKrcToken() {
        return this.krcToken;
    }

    public void setKrcToken(String krcToken) {
        this.krcToken = krcToken;
    }

    /**
     * True when krcToken is null or empty: after parse, a missing krcToken key yields "" and so
     * true, while a token such as "abc" gives false.
     */
    public boolean isLrc() {
        return TextUtils.isEmpty(this.krcToken);
    }

    public String getAccid() {
        return this.accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Never returns null: a null json gives an instance whose fields are all null or 0, and a
     * non-null json fills the fields listed below.
     */
    public static SongInfo parse(JSONObject json) {
        SongInfo songInfo = new SongInfo();
        if (json != null) {
            // optString returns "" rather than null for an absent key, so fields set here are
            // empty strings when their key is missing, and non-string values are turned into text.
            songInfo.setStatus(json.optString("status"));
            // optLong yields 0 when the key is absent or its value is not numeric.
            songInfo.setDuration(json.optLong("duration"));
            songInfo.setSongId(json.optString("songId"));
            songInfo.setSongName(json.optString("songName"));
            // JSON keys differ from field names here and below: albumImgSmall feeds songCover,
            // singerName feeds singer, headImage feeds orderUserAvatar and songLyric feeds
            // song_lyric.
            songInfo.setSongCover(json.optString("albumImgSmall"));
            songInfo.setSinger(json.optString("singerName"));
            songInfo.setOrderUserAvatar(json.optString("headImage"));
            songInfo.setSong_lyric(json.optString("songLyric"));
            songInfo.setChannel(json.optString("channel"));
            songInfo.setKrcToken(json.optString("krcToken"));
            songInfo.setAccid(json.optString("accid"));
            songInfo.setNickName(json.optString("nickName"));
            songInfo.setId(json.optString("id"));
            songInfo.setFree(json.optString("free"));
        }
        return songInfo;
    }
}
