/*
 * Copies the link's query parameters into a map and routes them one of two ways. Both onCreate and
 * onNewIntent handle the intent and then finish, so the screen never stays open.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen that a wake-up link from an H5 page opens: the link's query parameters are its
 * {@link WakeData}. With the app up they open their target at once; otherwise the app starts
 * with them under "wake_up_data" (with "wake_data" and "intent_tag"), which the launcher hands on
 * to the main screen. It shows nothing and closes at once.
 */
public class H5WakeUpActivity extends Activity {

    /** The wake-up's origin, passed on as "intent_tag". */
    protected int getIntentTag() {
        // Protected, so a subclass can return a different tag.
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWakeUp(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWakeUp(intent);
        finish();
    }

    private void handleWakeUp(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Uri uri = intent == null ? null : intent.getData();
        // Query lookups throw on opaque URIs, so those are skipped and the map stays empty.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter returns the first value, so a name repeated in the link keeps
                // only its first value.
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // With the app up, the parameters go straight to PushRouter and no launch intent is built.
        if (PushRouter.isAppRunning()) {
            PushRouter.openChatInvite(this, getIntentTag(), params);
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Without a launch intent nothing is opened; the activity still finishes.
        if (launch == null) {
            return;
        }
        Bundle wakeUpData = new Bundle();
        wakeUpData.putSerializable("wake_data", new WakeData(params));
        wakeUpData.putInt("intent_tag", getIntentTag());
        // Starts the launch screen in its own task, since it is started from this finishing
        // activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra("wake_up_data", wakeUpData);
        startActivity(launch);
    }
}
