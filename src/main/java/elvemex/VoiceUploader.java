/*
 * Chains two asynchronous steps: the file upload, then a form post with the file's url. Every
 * path, whether an upload failure, an empty or unparsable reply, a non-zero code or success, ends
 * in exactly one deliver call. A success reports the url; a failure reports the server's message
 * or null.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Uploads a recorded voice signature: the file goes to the file store, then its url, the mode
 * ("add" or "edit") and the duration in seconds go to the server, which puts it under review.
 * The listener hears the outcome on the main thread, with the file's url on success.
 */
public class VoiceUploader {
    private final Context context;
    private final Callbacks2.ResultListener listener;

    public VoiceUploader(Context context, Callbacks2.ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void upload(String localPath, final String mode, final String duration) {
        TencentUploader.getInstance().upload(localPath, new TencentUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // Only a successful upload goes on to the server call, passing the stored file's
                // url.
                submit(url, mode, duration);
            }

            @Override
            public void onFailure() {
                // An upload failure reports no message.
                deliver(false, null);
            }
        });
    }

    private void submit(final String url, String mode, String duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voice_url", url);
        params.put("type", mode);
        params.put("duration", duration);
        HttpUtils.post(ApiUrls.uploadVoiceSignUrl, params, new StringCallback() {
            @Override
            public void onResult(String response) {
                // An empty reply counts as a failure with a null message.
                if (TextUtils.isEmpty(response)) {
                    deliver(false, null);
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // Success needs code "0"; any other code passes the server's message back as
                    // the result.
                    if ("0".equals(result.optString("code"))) {
                        // On success the result string is the uploaded url, not a server message.
                        deliver(true, url);
                    } else {
                        deliver(false, result.optString("message"));
                    }
                } catch (Exception e) {
                    // A reply that isn't JSON counts as a failure with no message.
                    deliver(false, null);
                }
            }
        });
    }

    private void deliver(final boolean success, final String result) {
        // Always posts to the main thread, so the listener can update views whatever thread the
        // reply came on.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(success, result);
                }
            }
        });
    }
}
