/*
 * Handles taps on push notifications by reading the launching intent, sending it to one of four
 * routes, and then finishing itself. onCreate and onNewIntent both pass their intent to
 * handleIntent and then call scheduleAutoFinish. The activity ends after one second or when it
 * pauses, whichever comes first. The finishPending flag is shared between the delayed runnable and
 * onPause, and onDestroy clears the handler queue. Activities started from here open with a slide
 * transition.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.sollavo.busniess.push.PushClickHandler;
import com.sollavo.common.utils.ChatLauncher;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class PushRouterActivity extends Activity {

    /**
     * Runs the delayed finish on the UI thread; its pending messages are dropped in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared just before finish() so that only the first of the delayed runnable and onPause
     * finishes the activity.
     */
    private boolean finishPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb);
        handleIntent(getIntent());
        // Each intent delivery posts another one-second finish, and finishPending decides whether
        // it still acts.
        scheduleAutoFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is routed directly; getIntent() keeps returning the original one because
        // setIntent is not called.
        handleIntent(intent);
        scheduleAutoFinish();
    }

    /**
     * Routes are checked in order: the chat action, the dispatcher action, a missing or empty
     * "parm1" extra (sent to the click handler), and otherwise a JSON payload that is enriched and
     * then dispatched. The outer catch swallows any failure, including a bad cast, so a malformed
     * intent only leads to the auto-finish.
     */
    private void handleIntent(Intent intent) {
        try {
            // Nothing is routed while PrivacyPolicy.showPrivacyPolicy is set.
            if (PrivacyPolicy.showPrivacyPolicy) return;

            String act = intent.getAction();
            String jsonStr = intent.getStringExtra("parm1");

            // Push that opens a chat window
            if ("key_st_push".equals(act)) {
                // The click is reported as "hot" or "cold" before the privacy and skip checks, so
                // it is counted even when no chat opens.
                String source = PushRouter.isMainActivityRunning() ? "hot" : "cold";
                PushReporter.reportBoot("clk", source);
                if (PrivacyPolicy.showPrivacyPolicy) return;
                if (AppStatus.skipChatPush) return;
                ChatLauncher.openSingleChat(PushRouterActivity.this,
                        intent.getStringExtra("toId"),
                        "",
                        intent.getStringExtra("toNickName"));
                return;
            }

            if ("key_push_getui".equals(act)) {
                PushDispatcher.dispatch(PushRouterActivity.this, intent.getStringExtra("key_push_data"), true);
                return;
            }

            // Without "parm1", a MiPushMessage carried in "key_message" may add its "ext" value to
            // the extras before the click handler runs.
            if (TextUtils.isEmpty(jsonStr)) {
                Bundle extras = intent.getExtras();
                MiPushMessage msg = (MiPushMessage) intent.getSerializableExtra("key_message");
                if (msg != null) {
                    String ext = msg.getExtra().get("ext");
                    // The copy is skipped when the intent has no extras bundle, and the handler
                    // then receives null.
                    if (!TextUtils.isEmpty(ext) && extras != null) {
                        extras.putString("ext", ext);
                    }
                }

                PushClickHandler.getInstance().handleNotificationClick(PushRouterActivity.this, extras);
                return;
            }

            // Getui push; on a parse error the raw payload is dispatched unchanged
            String data = jsonStr;
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // If "gttask" is absent, String.valueOf yields the text "null", so the hash is
                // still built; for example, task "t1" and client id "c9" hash the string "t1c9".
                String gtTaskId = intent.getStringExtra("gttask");
                jo.put("taskId", gtTaskId);
                String messageId = Md5Util.md5(String.valueOf(gtTaskId) + PushManager.getInstance().getClientid(PushRouterActivity.this));
                // Only the three listed stored values set actionId; the default 0 and any other
                // value leave it out.
                int thirdTypeTokenType = PreferenceStore.getInt("push_thirdTypeTokenType", 0);
                if (thirdTypeTokenType == 101) {
                    jo.put("actionId", "60020");
                } else if (thirdTypeTokenType == 102) {
                    jo.put("actionId", "60030");
                } else if (thirdTypeTokenType == 104) {
                    jo.put("actionId", "60040");
                }
                jo.put("messageId", messageId);
                // data is replaced only after every put succeeds; a parse or put error keeps the
                // raw jsonStr.
                data = jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getui
            PushDispatcher.dispatch(PushRouterActivity.this, data, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAutoFinish() {
        // The activity closes itself 1000 ms after each intent unless onPause has already finished
        // it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishPending) {
                    finishPending = false;
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground, for example when the routed screen opens, finishes the activity
        // at once rather than waiting for the timer.
        if (finishPending) {
            finishPending = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending finish runnable so it cannot run against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the right-to-left slide to every startActivity call made through this activity.
        overridePendingTransition(im.zego.lyricview.R.anim.slide_in_right, im.zego.lyricview.R.anim.slide_out_left);
    }
}
