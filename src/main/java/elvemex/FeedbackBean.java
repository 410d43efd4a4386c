/*
 * Holds a song feedback entry: singer, song name and a string status.
 */
package elvemex;

import android.text.TextUtils;

public class FeedbackBean {

    // 状态：1=通过
    private String status;
    /**
     * 歌手
     */
    private String singer;
    /**
     * 歌名
     */
    private String song;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    /**
     * Null-safe; true only when status is exactly "1".
     */
    public boolean isApproved() {
        return TextUtils.equals("1", status);
    }
}
