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
}
