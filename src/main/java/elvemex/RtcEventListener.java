package elvemex;

import java.util.List;

/**
 * What an RTC engine reports to the room, each event under the name the engine calls it by.
 */
public interface RtcEventListener {

    /** Joined the channel. */
    void onStart();

    /** Left the channel without error. */
    void onDisconnect();

    /** The channel reports a notice, 1 when logged in elsewhere. */
    void onNotice(int notice);

    /** The channel failed with this error code. */
    void onCancelAt(int errorCode);

    /** The room connection is gone, whatever the cause. */
    void onRoomDisconnected();

    /** A user joined the room. */
    void onRetry(int uid);

    /** A user started publishing. */
    void onFinishAt(int uid);

    /** A user's stream changed: 0 added, 1 camera off, 2 camera on. */
    void onFinishRange(int uid, int state);

    /** A user's stream was removed. */
    void onRange(int uid, int reason);

    /** Sound levels, one per user; user "0" is the local mic. */
    void onList(List<SoundLevelInfo> levels);

    /** Local publishing stopped. */
    void onCancel();

    /** A remote stream stopped playing. */
    void onPlayEnded();

    /** Side data arrived on a user's stream. */
    void onData(int uid, int streamId, byte[] data);

    /** The audio route changed: 1 speaker or earpiece, 2 headphones, 3 bluetooth. */
    void onProgress(int route);

    /** KTV download progress of a resource. */
    void onWarn(String resourceId, float progress);

    /** KTV player state. */
    void onPlayerState(int state);

    /** KTV playing position in milliseconds. */
    void onSize(long position);

    /** Relaying the channel's media to another channel started (true) or stopped (false). */
    default void onFlag(boolean relaying) {
    }

    /** The state of pushing the stream to a CDN url changed. */
    default void onCodeRange(String url, int state, int errorCode) {
    }

    /** The stream was pushed to a CDN url, with this error code (0 when it worked). */
    default void onCode(String url, int errorCode) {
    }

    /** Pushing the stream to a CDN url stopped. */
    default void onError(String url) {
    }
}
