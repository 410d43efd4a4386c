/*
 * Runs one update check against the server, then shows a two-button prompt that can't be cancelled
 * on whichever activity is on top. Two flags on the singleton coordinate this. checking blocks
 * overlapping requests until a reply arrives. dialogShowing blocks new checks and second prompts
 * until a button is pressed. A reply leads to the prompt only when it has code "200", a data
 * object and needUpdate true; anything else, including text that doesn't parse, shows nothing.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the update endpoint whether a newer version of the app is out and, if so, shows the update
 * prompt over the top screen; "update" opens the download address. While the prompt shows, the
 * other startup dialogs and dispatches hold back (isDialogShowing).
 */
public class UpdateChecker {

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    /**
     * Set before the request and cleared as soon as any reply arrives, whatever it says.
     */
    private boolean checking;
    /**
     * True from just before show() until either button is pressed; setCancelable(false) leaves
     * those buttons as the only way out.
     */
    private boolean dialogShowing;

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    private UpdateChecker() {
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * One request at a time, and none while the prompt shows. The reply's data says needUpdate,
     * with the prompt's title and message and the download url.
     */
    public void check() {
        if (checking || dialogShowing) {
            return;
        }
        checking = true;
        Map<String, String> params = new HashMap<>();
        params.put("version", AppParams.getAppVersion());
        HttpUtils.post(ApiUrls.familyServerUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                // Cleared first, so a parse failure below still lets a later check run.
                checking = false;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // optString turns a numeric code into text, so this matches whether the server
                    // sends 200 or "200".
                    if ("200".equals(json.optString("code")) && data != null && data.optBoolean("needUpdate")) {
                        showDialog(data.optString("title"), data.optString("message"), data.optString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDialog(String title, String message, final String url) {
        final Activity activity = ActivityTracker.getTopActivity();
        // With no activity on top, the prompt is dropped and dialogShowing stays false, so the
        // next check can try again.
        if (activity == null || dialogShowing) {
            return;
        }
        final CommonDialogBuilder dialog = new CommonDialogBuilder(activity);
        dialog.create()
                .setCancelable(false)
                .setTitle(TextUtils.isEmpty(title) ? "发现新版本" : title)
                .setContent(message)
                .setLeftText("以后再说")
                .setRightText("立即更新")
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialogShowing = false;
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialogShowing = false;
                        dialog.dismiss();
                        // With no url, pressing update only closes the prompt.
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // When no app handles ACTION_VIEW for this url, startActivity
                                // throws, and the toast sends the user to the app store instead.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                                ToastUtils.show("请前往应用商店更新");
                            }
                        }
                    }
                });
        // Set before show(), so a check fired while the dialog appears is already refused.
        dialogShowing = true;
        dialog.show();
    }
}
