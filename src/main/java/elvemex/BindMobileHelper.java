package elvemex;

import android.content.Context;

import com.garvavan.WoWoActBindMobile;

/**
 * Lazy singleton that opens the mobile-binding screen.
 */
public class BindMobileHelper {
    private Context context;
    private static BindMobileHelper instance;
    public static BindMobileHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BindMobileHelper.class) {
                if (instance == null) {
                    // The first caller's context is kept for the life of the process; later calls
                    // ignore their context.
                    instance = new BindMobileHelper(context);
                }
            }
        }
        return instance;
    }

    private BindMobileHelper(Context context) {
        this.context = context;
    }

    public void launchBindMobile(Context context) {
        // Always uses the stored context; the argument passed in is not used.
        WoWoActBindMobile.launch(this.context);
    }
}
