/*
 * Wraps a platform toast with its own deadline: the two factories pick the short or long platform
 * length, and show() displays the toast and schedules a cancel on the main looper.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that shows for a given number of milliseconds: it is cancelled once that time is up
 * (a platform toast ends by itself after its short or long length at the latest).
 */
public class AppToast {

    private final Toast toast;
    private final int durationInMillis;

    private AppToast(Toast toast, int durationInMillis) {
        this.toast = toast;
        this.durationInMillis = durationInMillis;
    }

    public static AppToast makeText(Context context, String message, int durationInMillis) {
        return new AppToast(Toast.makeText(context, message, Toast.LENGTH_SHORT), durationInMillis);
    }

    public static AppToast makeLongText(Context context, String message, int durationInMillis) {
        return new AppToast(Toast.makeText(context, message, Toast.LENGTH_LONG), durationInMillis);
    }

    public void show() {
        toast.show();
        // The handler is bound to the main looper, so the cancel runs on the UI thread whichever
        // thread called show(). For example, 1500 cancels a long toast after 1.5 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationInMillis);
    }
}
