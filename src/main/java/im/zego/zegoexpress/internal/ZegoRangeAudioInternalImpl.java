/*
 * Wraps a native range-audio instance behind the ZegoRangeAudio API. createRangeAudio asks the JNI
 * layer for an index and registers the new wrapper in a static map, pairing it with that index and
 * an empty event-handler slot. The setter, enable and update methods look the wrapper up in that
 * map and pass their arguments, plus the stored index, to the matching JNI call. If the wrapper is
 * not registered, they do nothing. destroyRangeAudio clears the handler, releases the native index
 * and removes the entry, so later calls on that wrapper become no-ops.
 */
package im.zego.zegoexpress.internal;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.ZegoRangeAudio;
import im.zego.zegoexpress.callback.IZegoRangeAudioEventHandler;
import im.zego.zegoexpress.constants.ZegoRangeAudioMode;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoRangeAudioInternalImpl extends ZegoRangeAudio{

    /**
     * A Handler bound to the main thread's looper, shared by all instances.
     */
    public static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Registry shared by all wrappers. An entry exists only between createRangeAudio and
     * destroyRangeAudio, and each instance method's behaviour depends on finding its own entry
     * here.
     */
    public static ConcurrentHashMap<ZegoRangeAudio, IdxAndHandler> rangeAudioToIdxAndEventhandler = new ConcurrentHashMap<>();

    public static ZegoRangeAudio createRangeAudio() {
        // A negative index means the native side failed to create an instance. In that case
        // nothing is registered and the caller receives null.
        int index = ZegoRangeAudioJniAPI.createRangeAudioJni();
        if (index >= 0) {
            ZegoRangeAudio rangeAudio = new ZegoRangeAudioInternalImpl();
            IdxAndHandler idxAndHandler = new IdxAndHandler(index);
            rangeAudioToIdxAndEventhandler.put(rangeAudio, idxAndHandler);
            return rangeAudio;
        }
        return null;
    }

    public static void destroyRangeAudio(ZegoRangeAudio rangeAudio) {
        // Scans entries by reference identity instead of calling remove directly, so the matched
        // entry's handler can be cleared and its native index released before removal. A null or
        // unknown argument matches nothing, leaving the map and the native side untouched.
        Iterator<Map.Entry<ZegoRangeAudio, IdxAndHandler>> iterator = rangeAudioToIdxAndEventhandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ZegoRangeAudio, IdxAndHandler> item = iterator.next();
            if (item.getKey() == rangeAudio) {
                item.getValue().eventHandler = null;
                ZegoRangeAudioJniAPI.destroyRangeAudioJni(item.getValue().kRangeAudioIdx);
                // Removing through the iterator deletes the entry from the concurrent map itself.
                // The loop can stop here because createRangeAudio registers each wrapper only
                // once.
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Per-wrapper state: the native index, fixed at creation, and the event handler, which stays
     * null until setEventHandler stores one.
     */
    static class IdxAndHandler {
        int kRangeAudioIdx;
        IZegoRangeAudioEventHandler eventHandler;

        IdxAndHandler(int idx) {
            this.kRangeAudioIdx = idx;
        }
    }

    @Override
    public void setEventHandler(IZegoRangeAudioEventHandler eventHandler) {
        // Only stores the handler on the Java side and makes no native call, so it has no effect
        // on an unregistered or destroyed wrapper.
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            handler.eventHandler = eventHandler;
        }
    }

    @Override
    public void setRangeAudioMode(ZegoRangeAudioMode mode) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            // mode must be non-null whenever the wrapper is registered, since its value() is read
            // here.
            ZegoRangeAudioJniAPI.setRangeAudioModeJni(mode.value(), handler.kRangeAudioIdx);
        }
    }

    @Override
    public void setPositionUpdateFrequency(int frequency) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.setPositionUpdateFrequencyJni(frequency, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void setRangeAudioVolume(int volume) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.setRangeAudioVolumeJni(volume, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void setStreamVocalRange(String streamID, float range) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.setStreamVocalRangeJni(streamID, range, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void updateStreamPosition(String streamID, float[] position) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            // The position array is passed through unchanged. Its length is not checked on the
            // Java side.
            ZegoRangeAudioJniAPI.updateStreamPositionJni(streamID, position, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void setTeamID(String teamID) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.setTeamIDJni(teamID, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void setAudioReceiveRange(float range) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.setAudioReceiveRangeJni(range, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void enableMicrophone(boolean enable) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.enableMicrophoneJni(enable, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.enableSpeakerJni(enable, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void enableSpatializer(boolean enable) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.enableSpatializerJni(enable, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void updateAudioSource(String streamID, float[] position) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.updateAudioSourceJni(streamID, position, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void updateSelfPosition(float[] position, float[] axisForward, float[] axisRight, float[] axisUp) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            // All four arrays are forwarded as given, together with this wrapper's index.
            ZegoRangeAudioJniAPI.updateSelfPositionJni(position, axisForward, axisRight, axisUp, handler.kRangeAudioIdx);
        }
    }

    @Override
    public void muteUser(String userID, boolean mute) {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        if (handler != null) {
            ZegoRangeAudioJniAPI.muteUserJni(userID, mute, handler.kRangeAudioIdx);
        }
    }

    public int getIndex() {
        IdxAndHandler handler = rangeAudioToIdxAndEventhandler.get(this);
        // Valid indices are at least 0, because createRangeAudio registers only those. Returning
        // -1 therefore signals a wrapper that was never registered or has already been destroyed.
        if (handler != null) {
            return handler.kRangeAudioIdx;
        }
        return -1;
    }

}
