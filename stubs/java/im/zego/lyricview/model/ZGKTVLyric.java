// Stand-in for Zego's KTV lyric view (im.zego.lyricview), which is not served: written from the
// app's callers.
// The app parses it with Gson from the lyric JSON that its backend sends with a song: the song
// id and its timed lines.
package im.zego.lyricview.model;

import java.util.ArrayList;
import java.util.List;

public class ZGKTVLyric {
    private String songId;
    private List<Line> lines = new ArrayList<>();

    public static class Line {
        /** Start of the line in the song, in milliseconds. */
        public long beginTime;
        /** How long the line is sung, in milliseconds. */
        public long duration;
        public String content;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public List<Line> getLines() {
        return lines == null ? new ArrayList<>() : lines;
    }

    /** Index of the line sung at the given time: the last line begun by then, or -1. */
    public int lineAt(long timeMillis) {
        int index = -1;
        List<Line> all = getLines();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).beginTime <= timeMillis) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }
}
