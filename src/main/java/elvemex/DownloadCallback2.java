package elvemex;

/**
 * Every event is a no-op, so a subclass can override only the events it needs.
 */
public class DownloadCallback2 {

    public void onAttached() {
    }

    public void onCleared() {
    }

    public void onSelected(int index) {
    }

    public void onFinished() {
    }

    /** A file download started, moved on (percent), ended with the file in place, failed or was cancelled. */
    public void onStart() {
    }

    public void onProgress(int percent) {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onCancel() {
    }
}
