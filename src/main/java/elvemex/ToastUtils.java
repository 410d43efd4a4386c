/*
 * Shows short toasts with the application context and hops to the main thread when called from
 * elsewhere. A new main-looper Handler is created for each off-thread call.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the main thread with the application context; empty text shows nothing.
 */
public class ToastUtils {

    public static void show(final String text) {
        final Context context = AppContext.getContext();
        // Nothing is shown when there is no application context or the text is null or "".
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast shows right away. Otherwise it is posted and appears after
        // the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(int resId) {
        Context context = AppContext.getContext();
        if (context != null) {
            // Resource text goes through the same check, so an empty string resource shows
            // nothing.
            show(context.getString(resId));
        }
    }

    /**
     * Both showToast forms only forward to show.
     */
    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
