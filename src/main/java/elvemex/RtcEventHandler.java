package elvemex;

import java.util.List;

/**
 * An RtcEventListener that ignores every event: a listener overrides only the events it uses.
 */
public abstract class RtcEventHandler implements RtcEventListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onNotice(int notice) {
    }

    @Override
    public void onCancelAt(int errorCode) {
    }

    @Override
    public void onRoomDisconnected() {
    }

    @Override
    public void onRetry(int uid) {
    }

    @Override
    public void onFinishAt(int uid) {
    }

    @Override
    public void onFinishRange(int uid, int state) {
    }

    @Override
    public void onRange(int uid, int reason) {
    }

    @Override
    public void onList(List<SoundLevelInfo> levels) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPlayEnded() {
    }

    @Override
    public void onData(int uid, int streamId, byte[] data) {
    }

    @Override
    public void onProgress(int route) {
    }

    @Override
    public void onWarn(String resourceId, float progress) {
    }

    @Override
    public void onPlayerState(int state) {
    }

    @Override
    public void onSize(long position) {
    }
}
