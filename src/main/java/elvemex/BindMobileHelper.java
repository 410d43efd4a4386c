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
                    // Only the application context is kept for the life of the process.
                    instance = new BindMobileHelper(context);
                }
            }
        }
        return instance;
    }

    private BindMobileHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void launchBindMobile(Context context) {
        // Uses the caller's context to open the screen.
        WoWoActBindMobile.launch(context);
    }
}
