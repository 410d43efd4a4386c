/*
 * Shows app toasts from any thread. A caller already on the main looper shows the toast at once.
 * Any other caller has it posted to a handler bound to the main looper. The short and long
 * variants differ only in which AppToast factory they call, and each one prints and swallows
 * exceptions from building or showing the toast.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ToastUtil {

    /**
     * Created when the class loads and bound to the main looper explicitly, so it posts to the UI
     * thread whichever thread loads the class.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String message, final int durationInMillis) {
        if (isMainThread()) {
            makeAndShow(context, message, durationInMillis);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeAndShow(context, message, durationInMillis);
                }
            });
        }
    }


    public static void showToastLong(final Context context, final String message, final int durationInMillis) {
        if (isMainThread()) {
            makeAndShowLong(context, message, durationInMillis);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeAndShowLong(context, message, durationInMillis);
                }
            });
        }
    }

    private static void makeAndShow(Context context, String message, int durationInMillis) {
        try {
            AppToast.makeText(context, message, durationInMillis).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void makeAndShowLong(Context context, String message, int durationInMillis) {
        try {
            AppToast.makeLongText(context, message, durationInMillis).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isMainThread() {
        // A background thread without a looper gets null from myLooper, which never equals the
        // main looper, so the toast is posted.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
