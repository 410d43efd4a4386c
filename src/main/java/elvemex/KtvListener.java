/*
 * Callback set for KTV playback events; only onList has an empty default, so every implementer
 * must handle the other five.
 */
package elvemex;

import org.json.JSONObject;

import java.util.List;

/**
 * What the KTV player reports to the room: the speakers' sound levels, song data sent on a
 * user's stream, the sound mode, the player state and position, and a song's status.
 */
public interface KtvListener {
    default void onList(List<SoundLevelInfo> levels) {
    }

    void onStreamMessage(int uid, int streamId, JSONObject data);

    void onSoundModeChanged(int soundMode);

    void onPlayState(int state);

    void onPlayPosition(long position);

    void onStatusChanged(int status, int progress);
}
