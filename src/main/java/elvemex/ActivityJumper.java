package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen by its class from any context.
 */
public class ActivityJumper {

    public static void startActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        // A context that is no activity has no task to start the screen in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
