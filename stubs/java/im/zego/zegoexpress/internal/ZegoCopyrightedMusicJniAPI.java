// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
// The native side of the copyrighted-music module. Its song catalogue is the one the app's
// backend lists (the stand-in server's KTV catalogue, read in process: no network): a song there
// is granted a resource on request, the resource downloads (and lasts as long as the song), and
// its LRC lyric is handed back as the timed lines the app's lyric model reads. Anything else is
// answered with NO_SUCH_RESOURCE.
// Answers arrive on the main thread through the callback the caller stored under the returned
// request id. No share, cache or score is kept.
package im.zego.zegoexpress.internal;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import wowo.server.KtvEndpoints;

import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicGetSharedConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;

class ZegoCopyrightedMusicJniAPI {
    /** The catalog holds no such song or resource. */
    static final int NO_SUCH_RESOURCE = 1;

    private static final AtomicInteger requestSeq = new AtomicInteger();
    private static final Set<String> granted = ConcurrentHashMap.newKeySet();

    /** The song's lyric as lines {beginTime, duration, content} from its LRC text, or null. */
    private static String lyricOf(String songID) {
        String lrc = songID == null ? null : KtvEndpoints.lrcOf(songID);
        if (lrc == null) {
            return null;
        }
        JSONArray lines = new JSONArray();
        try {
            for (String row : lrc.split("\n")) {
                if (row.matches("\\[\\d+:\\d+\\.\\d+].*")) {
                    String[] time = row.substring(1, row.indexOf(']')).split("[:.]");
                    long begin = Long.parseLong(time[0]) * 60000 + Long.parseLong(time[1]) * 1000 + Long.parseLong(time[2]) * 10;
                    if (lines.length() > 0) {
                        JSONObject last = lines.getJSONObject(lines.length() - 1);
                        last.put("duration", begin - last.getLong("beginTime"));
                    }
                    lines.put(new JSONObject().put("beginTime", begin).put("duration", 0)
                            .put("content", row.substring(row.indexOf(']') + 1)));
                }
            }
            return new JSONObject().put("lines", lines).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private interface Answer {
        void answer(ZegoCopyrightedMusicInternalImpl.IdxAndHandler handler, int requestId);
    }

    private static int request(final Answer answer) {
        final int requestId = requestSeq.incrementAndGet();
        ZegoCopyrightedMusicInternalImpl.mUIHandler.post(() -> {
            for (ZegoCopyrightedMusicInternalImpl.IdxAndHandler handler
                    : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.values()) {
                synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                    answer.answer(handler, requestId);
                }
            }
        });
        return requestId;
    }

    static int createCopyrightedMusicJni() {
        return 0;
    }

    static void destroyCopyrightedMusicJni(int index) {
    }

    static int initCopyrightedMusic(ZegoCopyrightedMusicConfig config) {
        return request((h, id) -> {
            if (h.initCallbackHashMap != null && h.initCallbackHashMap.containsKey(id)) {
                h.initCallbackHashMap.remove(id).onInitCallback(0);
            }
        });
    }

    static long getCacheSize() {
        return 0;
    }

    static void clearCache() {
    }

    static int sendExtendedRequest(String command, String params) {
        return requestSeq.incrementAndGet();
    }

    static int getLrcLyric(String songID) {
        return request((h, id) -> {
            if (h.getLrcLyricCallbackHashMap != null && h.getLrcLyricCallbackHashMap.containsKey(id)) {
                String lyric = lyricOf(songID);
                h.getLrcLyricCallbackHashMap.remove(id).onGetLrcLyricCallback(lyric == null ? NO_SUCH_RESOURCE : 0,
                        lyric == null ? "" : lyric);
            }
        });
    }

    /**
     * getKrcLyricByToken and getSharedResource always answer NO_SUCH_RESOURCE with an empty
     * string, whatever the token or song, while the SDK returns the KRC lyric or the shared
     * resource.
     */
    static int getKrcLyricByToken(String krcToken) {
        return request((h, id) -> {
            if (h.getKrcLyricByTokenCallbackHashMap != null && h.getKrcLyricByTokenCallbackHashMap.containsKey(id)) {
                h.getKrcLyricByTokenCallbackHashMap.remove(id).onGetKrcLyricByTokenCallback(NO_SUCH_RESOURCE, "");
            }
        });
    }

    /**
     * requestSong, requestAccompaniment, requestAccompanimentClip, getMusicByToken,
     * sendExtendedRequest and getStandardPitch hand out a fresh request id but never post an
     * answer, so a callback stored under that id is never called; in the SDK each of these
     * requests completes through its callback.
     */
    static int requestSong(ZegoCopyrightedMusicRequestConfig config) {
        return requestSeq.incrementAndGet();
    }

    static int requestAccompaniment(ZegoCopyrightedMusicRequestConfig config) {
        return requestSeq.incrementAndGet();
    }

    static int requestAccompanimentClip(ZegoCopyrightedMusicRequestConfig config) {
        return requestSeq.incrementAndGet();
    }

    static int getMusicByToken(String shareToken) {
        return requestSeq.incrementAndGet();
    }

    static int requestResource(ZegoCopyrightedMusicRequestConfig config, int type) {
        String resource = null;
        if (config != null && KtvEndpoints.lrcOf(config.songID) != null) {
            String resourceID = config.songID + "_" + type;
            granted.add(resourceID);
            try {
                resource = new JSONObject().put("code", "0").put("data", new JSONObject().put("krc_token", "")
                        .put("krc_token_ttl", 0).put("share_token_ttl", "")
                        .put("resources", new JSONArray().put(new JSONObject().put("resource_id", resourceID)))).toString();
            } catch (Exception ignored) {
            }
        }
        final String answer = resource;
        return request((h, id) -> {
            if (h.requestResourceCallbackHashMap != null && h.requestResourceCallbackHashMap.containsKey(id)) {
                h.requestResourceCallbackHashMap.remove(id).onRequestResourceCallback(answer == null ? NO_SUCH_RESOURCE : 0,
                        answer == null ? "" : answer);
            }
        });
    }

    static int getSharedResource(ZegoCopyrightedMusicGetSharedConfig config, int type) {
        return request((h, id) -> {
            if (h.getSharedResourceCallbackHashMap != null && h.getSharedResourceCallbackHashMap.containsKey(id)) {
                h.getSharedResourceCallbackHashMap.remove(id).onGetSharedResourceCallback(NO_SUCH_RESOURCE, "");
            }
        });
    }

    static int download(String resourceID) {
        return request((h, id) -> {
            if (h.downloadCallbackHashMap != null && h.downloadCallbackHashMap.containsKey(id)) {
                h.downloadCallbackHashMap.remove(id).onDownloadCallback(granted.contains(resourceID) ? 0 : NO_SUCH_RESOURCE);
            }
        });
    }

    static boolean queryCache(String resourceID, int type) {
        return false;
    }

    /** A granted resource (song id, "_", type) lasts as long as its catalogue song. */
    static long getDuration(String resourceID) {
        return granted.contains(resourceID) ? KtvEndpoints.durationOf(resourceID.substring(0, resourceID.lastIndexOf('_'))) : 0;
    }

    static void setScoringLevel(int level) {
    }

    static int startScore(String resourceID, int pitchValueInterval) {
        return NO_SUCH_RESOURCE;
    }

    static int pauseScore(String resourceID) {
        return NO_SUCH_RESOURCE;
    }

    static int resumeScore(String resourceID) {
        return NO_SUCH_RESOURCE;
    }

    static int stopScore(String resourceID) {
        return NO_SUCH_RESOURCE;
    }

    static int resetScore(String resourceID) {
        return NO_SUCH_RESOURCE;
    }

    static int getPreviousScore(String resourceID) {
        return 0;
    }

    static int getAverageScore(String resourceID) {
        return 0;
    }

    static int getTotalScore(String resourceID) {
        return 0;
    }

    static int getFullScore(String resourceID) {
        return 0;
    }

    static int getStandardPitch(String resourceID) {
        return requestSeq.incrementAndGet();
    }

    static int getCurrentPitch(String resourceID) {
        return 0;
    }
}
