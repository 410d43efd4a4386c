package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a page by its class, with the bundle (may be null) as its extras; from a context that is
 * no activity the page starts in a new task. launch, jump, start and launchWithBundle are the
 * names its callers use.
 */
public class ActivityLauncher {

    public static void launch(Context context, Class<?> page) {
        launch(context, page, null);
    }

    public static void launch(Context context, Class<?> page, Bundle extras) {
        Intent intent = new Intent(context, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jump(Context context, Class<?> page) {
        launch(context, page, null);
    }

    public static void jump(Context context, Class<?> page, Bundle extras) {
        launch(context, page, extras);
    }

    public static void start(Context context, Class<?> page) {
        launch(context, page, null);
    }

    public static void start(Context context, Class<?> page, Bundle extras) {
        launch(context, page, extras);
    }

    public static void launchWithBundle(Context context, Class<?> page, Bundle extras) {
        launch(context, page, extras);
    }
}
