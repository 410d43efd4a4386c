package im.zego.zegoexpress.internal;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetMusicByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetSharedResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetStandardPitchCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentClipCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestSongCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicSendExtendedRequestCallback;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicResourceType;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicType;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicGetSharedConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoCopyrightedMusicInternalImpl extends ZegoCopyrightedMusic {
    /**
     * Handler bound to the main thread's Looper, so any Runnable posted through it runs on the UI
     * thread.
     */
    public static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Registry from instance to its state; every instance method looks itself up here first and
     * treats a missing entry as "destroyed", returning a neutral value instead of touching native
     * code.
     */
    public static ConcurrentHashMap<ZegoCopyrightedMusic, IdxAndHandler> copyrightedMusicToIdxAndEventhandler = new ConcurrentHashMap<>();

    /**
     * Current singleton, or null when none exists; written only inside the class-lock blocks of
     * create and destroy, and volatile so other threads see the latest reference.
     */
    private static volatile ZegoCopyrightedMusic mCopyrightedMusic = null;

    /**
     * Returns the existing instance if there is one; otherwise asks native code to create the
     * engine. A nonzero native result is failure: null is returned and nothing is registered. On
     * success it builds the instance and fills all twelve callback maps before putting the record
     * in the registry. That order means a method that finds the record never sees a null map for a
     * live instance.
     */
    public static ZegoCopyrightedMusic createCopyrightedMusic() {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            if (mCopyrightedMusic != null) {
                return mCopyrightedMusic;
            }

            int idx = ZegoCopyrightedMusicJniAPI.createCopyrightedMusicJni();

            // Any nonzero result leaves mCopyrightedMusic null, so a later call tries the native
            // create again rather than returning a half-built instance.
            if (idx != 0)
                return null;

            mCopyrightedMusic = new ZegoCopyrightedMusicInternalImpl();
            // The stored index is the value later handed to destroyCopyrightedMusicJni.
            IdxAndHandler idxAndHandler = new IdxAndHandler(1);
            idxAndHandler.initCallbackHashMap               = new ConcurrentHashMap<>();
            idxAndHandler.sendExtendedRequestCallbackHashMap = new ConcurrentHashMap<>();
            idxAndHandler.getLrcLyricCallbackHashMap        = new ConcurrentHashMap<>();
            idxAndHandler.getKrcLyricByTokenCallbackHashMap = new ConcurrentHashMap<>();
            idxAndHandler.requestSongCallbackHashMap        = new ConcurrentHashMap<>();
            idxAndHandler.requestAccompanimentCallbackHashMap = new ConcurrentHashMap<>();
            idxAndHandler.requestAccompanimentClipCallbackHashMap = new ConcurrentHashMap<>();
            idxAndHandler.getMusicByTokenCallbackHashMap    = new ConcurrentHashMap<>();
            idxAndHandler.requestResourceCallbackHashMap    = new ConcurrentHashMap<>();
            idxAndHandler.getSharedResourceCallbackHashMap  = new ConcurrentHashMap<>();
            idxAndHandler.downloadCallbackHashMap           = new ConcurrentHashMap<>();
            idxAndHandler.getStandardPitchCallbackHashMap   = new ConcurrentHashMap<>();

            // Published last, after every map is allocated, so lookups through the registry only
            // ever find a fully initialised record.
            copyrightedMusicToIdxAndEventhandler.put(mCopyrightedMusic, idxAndHandler);

            return mCopyrightedMusic;
        }
    }


    /**
     * Ignores null and any object that is not the current singleton, so a stale or foreign
     * instance cannot tear down the live one. It clears the matching record's handler and maps,
     * destroys the native side with the stored index, then drops the entry. The singleton is reset
     * even if no entry was found, so the next create starts fresh.
     */
    public static void destroyCopyrightedMusic(ZegoCopyrightedMusic copyrightedMusic) {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            if(copyrightedMusic == null || copyrightedMusic != mCopyrightedMusic) {
                return;
            }

            Iterator<Map.Entry<ZegoCopyrightedMusic, IdxAndHandler>> iterator = copyrightedMusicToIdxAndEventhandler.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<ZegoCopyrightedMusic, IdxAndHandler> entry = iterator.next();

                // Matches by reference identity, the same test used for the singleton check above.
                if (entry.getKey() == copyrightedMusic) {
                    // clean dirty data
                    entry.getValue().eventHandler = null;

                    // Request methods may still hold this record from a lookup made before
                    // destroy; nulling the maps makes their locked null check drop the callback
                    // instead of storing it in a record that is no longer reachable.
                    entry.getValue().initCallbackHashMap                    = null;
                    entry.getValue().sendExtendedRequestCallbackHashMap     = null;
                    entry.getValue().getLrcLyricCallbackHashMap             = null;
                    entry.getValue().getKrcLyricByTokenCallbackHashMap      = null;
                    entry.getValue().requestSongCallbackHashMap             = null;
                    entry.getValue().requestAccompanimentCallbackHashMap    = null;
                    entry.getValue().requestAccompanimentClipCallbackHashMap= null;
                    entry.getValue().getMusicByTokenCallbackHashMap         = null;
                    entry.getValue().requestResourceCallbackHashMap         = null;
                    entry.getValue().getSharedResourceCallbackHashMap       = null;
                    entry.getValue().downloadCallbackHashMap                = null;
                    entry.getValue().getStandardPitchCallbackHashMap        = null;

                    // Java-side state is cleared before the native engine is destroyed, so no new
                    // callback can be registered against it in between, because registration needs
                    // the same lock.
                    ZegoCopyrightedMusicJniAPI.destroyCopyrightedMusicJni(entry.getValue().kCopyrightedMusicIdx);

                    // Removes only the current entry through the iterator; the loop stops at once
                    // since each instance is registered at most once.
                    iterator.remove();
                    break;
                }
            }
            // Cleared even when no matching entry existed, keeping the singleton and the registry
            // consistent for the next create.
            mCopyrightedMusic = null;
        }
    }

    /**
     * Per-instance state: the native index, the event handler, and one callback map per
     * asynchronous request type. Each map is keyed by the request id its matching native call
     * returned. All maps are non-null from registration until destroy, and null afterwards.
     */
    static class IdxAndHandler {
        int kCopyrightedMusicIdx;
        IZegoCopyrightedMusicEventHandler eventHandler;

        /**
         * Keys are request ids from the matching JNI call; put replaces the old callback if the
         * same id comes back twice.
         */
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicInitCallback>                    initCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicSendExtendedRequestCallback>     sendExtendedRequestCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicGetLrcLyricCallback>             getLrcLyricCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicGetKrcLyricByTokenCallback>      getKrcLyricByTokenCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicRequestSongCallback>             requestSongCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicRequestAccompanimentCallback>    requestAccompanimentCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicRequestAccompanimentClipCallback>requestAccompanimentClipCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicGetMusicByTokenCallback>         getMusicByTokenCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicRequestResourceCallback>         requestResourceCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicGetSharedResourceCallback>       getSharedResourceCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicDownloadCallback>                downloadCallbackHashMap;
        ConcurrentHashMap<Integer, IZegoCopyrightedMusicGetStandardPitchCallback>        getStandardPitchCallbackHashMap;

        IdxAndHandler(int kCopyrightedMusicIdx){
            this.kCopyrightedMusicIdx = kCopyrightedMusicIdx;
        }
    }

    /**
     * Plain field assignment with no lock; passing null clears the handler, and after destroy the
     * lookup fails and the handler is discarded.
     */
    public void setEventHandler(IZegoCopyrightedMusicEventHandler handler) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if(idxAndHandler != null)
            idxAndHandler.eventHandler = handler;
    }

    public void initCopyrightedMusic(ZegoCopyrightedMusicConfig config, IZegoCopyrightedMusicInitCallback callback) {

        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            // The native request is issued before the callback is stored. A null callback makes
            // ConcurrentHashMap.put throw NullPointerException after the request has already gone
            // out.
            int requestId = ZegoCopyrightedMusicJniAPI.initCopyrightedMusic(config);
            // Registration takes the class lock that destroy also holds, and a map nulled by a
            // destroy that ran after the lookup above is seen here; a request issued after destroy
            // has removed the entry is simply dropped.
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.initCallbackHashMap != null)
                    idxAndHandler.initCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Returns 0 once the instance is unregistered, the same value a native result of 0 would give.
     */
    public long getCacheSize() {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getCacheSize();
        }
        return 0;
    }

    /**
     * Does nothing after destroy; otherwise forwards directly with no arguments.
     */
    public void clearCache() {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            ZegoCopyrightedMusicJniAPI.clearCache();
        }
    }

    /**
     * Same sequence as initCopyrightedMusic: native call for a request id, then locked
     * registration that is skipped if destroy has nulled the map.
     */
    public void sendExtendedRequest(String command, String params, IZegoCopyrightedMusicSendExtendedRequestCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.sendExtendedRequest(command, params);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.sendExtendedRequestCallbackHashMap != null)
                    idxAndHandler.sendExtendedRequestCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Forwards musicID unchanged; the callback is kept under the returned id in the LRC lyric map.
     */
    public void getLrcLyric(String musicID, IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.getLrcLyric(musicID);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.getLrcLyricCallbackHashMap != null)
                    idxAndHandler.getLrcLyricCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Same registration pattern, storing into the KRC-by-token map.
     */
    public void getKrcLyricByToken(String musicID, IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.getKrcLyricByToken(musicID);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.getKrcLyricByTokenCallbackHashMap != null)
                    idxAndHandler.getKrcLyricByTokenCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * The config goes to native code as-is; the callback is filed in the song map under the
     * returned id.
     */
    public void requestSong(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestSongCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.requestSong(config);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.requestSongCallbackHashMap != null)
                    idxAndHandler.requestSongCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Same pattern; uses the accompaniment map, kept apart from the song and clip maps so ids from
     * different request types never share a map.
     */
    public void requestAccompaniment(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.requestAccompaniment(config);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.requestAccompanimentCallbackHashMap != null)
                    idxAndHandler.requestAccompanimentCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Same pattern, storing into the accompaniment-clip map.
     */
    public void requestAccompanimentClip(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestAccompanimentClipCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.requestAccompanimentClip(config);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.requestAccompanimentClipCallbackHashMap != null)
                    idxAndHandler.requestAccompanimentClipCallbackHashMap.put(requestId, callback);
            }
        }
    }


    /**
     * Same pattern, storing into the music-by-token map.
     */
    public void getMusicByToken(String musicID, IZegoCopyrightedMusicGetMusicByTokenCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.getMusicByToken(musicID);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.getMusicByTokenCallbackHashMap != null)
                    idxAndHandler.getMusicByTokenCallbackHashMap.put(requestId, callback);
            }
        }
    }

    public void requestResource(ZegoCopyrightedMusicRequestConfig config, ZegoCopyrightedMusicResourceType resourceType, IZegoCopyrightedMusicRequestResourceCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            // The enum is converted with value() before the native call, so a null resourceType
            // throws NullPointerException and no request is issued.
            int requestId = ZegoCopyrightedMusicJniAPI.requestResource(config, resourceType.value());
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.requestResourceCallbackHashMap != null)
                    idxAndHandler.requestResourceCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Like requestResource but takes the shared-resource config; the callback goes into its own
     * map.
     */
    public void getSharedResource(ZegoCopyrightedMusicGetSharedConfig config, ZegoCopyrightedMusicResourceType resourceType, IZegoCopyrightedMusicGetSharedResourceCallback callback) {

        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.getSharedResource(config, resourceType.value());
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.getSharedResourceCallbackHashMap != null)
                    idxAndHandler.getSharedResourceCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * The URL is passed through unchanged; the callback is stored under the returned id in the
     * download map.
     */
    public void download(String url, IZegoCopyrightedMusicDownloadCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.download(url);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.downloadCallbackHashMap != null)
                    idxAndHandler.downloadCallbackHashMap.put(requestId, callback);
            }
        }
    }


    /**
     * Returns false after destroy; musicType is converted with value(), so a null type throws
     * before reaching native code.
     */
    public boolean queryCache(String fileName, ZegoCopyrightedMusicType musicType) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.queryCache(fileName, musicType.value());
        }
        return false;
    }

    /**
     * Returns 0 once unregistered, the same as a native duration of 0.
     */
    public long getDuration(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getDuration(fileName);
        }
        return 0;
    }

    /**
     * Silently ignored after destroy; the level is not range-checked here.
     */
    public void setScoringLevel(int level) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            ZegoCopyrightedMusicJniAPI.setScoringLevel(level);
        }
    }

    /**
     * play_offset is forwarded unchanged. The native return code is passed back, and 0 is returned
     * when the instance is unregistered.
     */
    public int startScore(String fileName, int play_offset) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.startScore(fileName, play_offset);
        }
        return 0;
    }

    /**
     * Like the other scoring calls, the native int is returned as-is and 0 is returned after
     * destroy.
     */
    public int pauseScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.pauseScore(fileName);
        }
        return 0;
    }

    /**
     * Same forwarding rule as pauseScore: native result as-is, 0 after destroy.
     */
    public int resumeScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.resumeScore(fileName);
        }
        return 0;
    }

    /**
     * Native result as-is while registered, 0 after destroy.
     */
    public int stopScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.stopScore(fileName);
        }
        return 0;
    }

    /**
     * Native result as-is while registered, 0 after destroy.
     */
    public int resetScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.resetScore(fileName);
        }
        return 0;
    }

    /**
     * Gives 0 after destroy, the same as a native score of 0.
     */
    public int getPreviousScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getPreviousScore(fileName);
        }
        return 0;
    }

    /**
     * Gives 0 after destroy, the same as a native average of 0.
     */
    public int getAverageScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getAverageScore(fileName);
        }
        return 0;
    }

    /**
     * Gives 0 after destroy, the same as a native total of 0.
     */
    public int getTotalScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getTotalScore(fileName);
        }
        return 0;
    }

    /**
     * Gives 0 after destroy, the same as a native full score of 0.
     */
    public int getFullScore(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);
        if (idxAndHandler != null) {
            return ZegoCopyrightedMusicJniAPI.getFullScore(fileName);
        }
        return 0;
    }

    /**
     * Asynchronous, unlike the other pitch and score calls: the result arrives through the
     * callback registered under the returned id.
     */
    public void getStandardPitch(String fileName, IZegoCopyrightedMusicGetStandardPitchCallback callback) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int requestId = ZegoCopyrightedMusicJniAPI.getStandardPitch(fileName);
            synchronized (ZegoCopyrightedMusicInternalImpl.class) {
                if (idxAndHandler.getStandardPitchCallbackHashMap != null)
                    idxAndHandler.getStandardPitchCallbackHashMap.put(requestId, callback);
            }
        }
    }

    /**
     * Synchronous counterpart of getStandardPitch; gives 0 when unregistered, the same as a native
     * pitch value of 0.
     */
    public int getCurrentPitch(String fileName) {
        IdxAndHandler idxAndHandler = copyrightedMusicToIdxAndEventhandler.get(this);

        if (idxAndHandler != null) {
            int pitch = ZegoCopyrightedMusicJniAPI.getCurrentPitch(fileName);
            return pitch;
        }

        return 0;
    }

}
