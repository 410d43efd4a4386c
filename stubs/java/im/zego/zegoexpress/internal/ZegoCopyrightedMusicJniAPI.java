// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
// The native side of the copyrighted-music module. Its song catalog lives on the vendor's server,
// which can't be had: initialisation succeeds, and every lyric, resource or download request is
// answered, on the main thread, with NO_SUCH_RESOURCE through the callback that the caller stored
// under the returned request id. Nothing is cached and no score is kept.
package im.zego.zegoexpress.internal;

import java.util.concurrent.atomic.AtomicInteger;

import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicGetSharedConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;

class ZegoCopyrightedMusicJniAPI {
    /** The catalog holds no such song or resource. */
    static final int NO_SUCH_RESOURCE = 1;

    private static final AtomicInteger requestSeq = new AtomicInteger();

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
                h.getLrcLyricCallbackHashMap.remove(id).onGetLrcLyricCallback(NO_SUCH_RESOURCE, "");
            }
        });
    }

    static int getKrcLyricByToken(String krcToken) {
        return request((h, id) -> {
            if (h.getKrcLyricByTokenCallbackHashMap != null && h.getKrcLyricByTokenCallbackHashMap.containsKey(id)) {
                h.getKrcLyricByTokenCallbackHashMap.remove(id).onGetKrcLyricByTokenCallback(NO_SUCH_RESOURCE, "");
            }
        });
    }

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
        return request((h, id) -> {
            if (h.requestResourceCallbackHashMap != null && h.requestResourceCallbackHashMap.containsKey(id)) {
                h.requestResourceCallbackHashMap.remove(id).onRequestResourceCallback(NO_SUCH_RESOURCE, "");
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
                h.downloadCallbackHashMap.remove(id).onDownloadCallback(NO_SUCH_RESOURCE);
            }
        });
    }

    static boolean queryCache(String resourceID, int type) {
        return false;
    }

    static long getDuration(String resourceID) {
        return 0;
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
