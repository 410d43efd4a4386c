/*
 * Supplies empty default bodies for a set of download, playback and room event callbacks, so a
 * subclass overrides only the events it needs. Every method here is a no-op, so an event has no
 * effect unless a subclass overrides it. The class keeps no state and requires no call order.
 */
package elvemex;

import java.util.List;

public abstract class DownloadListener implements RtcEventListener {

    public void onStart() {
    }

    public void onFlag(boolean isNewDownload) {

    }

    public void onList(List<SoundLevelInfo> list) {

    }

    public void onError(String url) {
    }

    public void onWarn(String url, float speed) {
    }

    public void onCode(String msg, int code) {

    }

    public void onCodeRange(String msg, int code, int start) {

    }

    public void onProgress(int threadIndex) {
    }

    public void onRange(int range, int threadIndex) {

    }

    /**
     * By default the data array is dropped; an override receives the thread index, start value and
     * bytes exactly as the caller passes them.
     */
    public void onData(int threadIndex, int start, byte[] data) {

    }


    public void onSize(long totalSize) {

    }

    public void onPause() {
    }

    public void onPauseAt(int threadIndex) {

    }

    public void onResume() {

    }

    public void onSkip(int threadIndex) {

    }

    public void onSkipRange(int threadIndex, int elapsedTime) {

    }

    public void onRetry(int threadIndex) {

    }

    public void onFinish() {
    }

    public void onFinishAt(int threadIndex) {

    }

    public void onFinishRange(int threadIndex, int elapsedTime) {

    }

    public void onCancel() {
    }

    public void onCancelAt(int threadIndex) {

    }

    public void onDisconnect() {
    }

    public void onNotice(int notice) {
    }

    public void onRoomDisconnected() {
    }

    public void onPlayEnded() {
    }

    public void onPlayerState(int state) {
    }
}
