/*
 * Sends user feedback in two steps and reports each outcome to an optional callback. search
 * uploads a local image file and hands back its uploaded URL, or signals failure with an empty
 * message. submitFeedback posts the account's invite code and nickname, together with the
 * request's fields, to the feedback endpoint. Every callback call checks for a null listener
 * first, so the submitter also works without one.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackSubmitter {

    private FeedbackContract.Callback listener;

    public FeedbackSubmitter(FeedbackContract.Callback listener) {
        this.listener = listener;
    }

    public void search(String filePath) {
        // A null or empty path fails at once without calling the uploader.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onRequestFailed("");
            }
            return;
        }
        TencentUploader.getInstance().upload(filePath, 1, new TencentUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                if (listener != null) {
                    listener.onImageUploaded(url);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onRequestFailed("");
                }
            }
        });
    }

    public void submitFeedback(FeedbackRequest request) {
        Map<String, String> map = new HashMap<>();
        map.put("invited_code", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        map.put("nickname", AccountManager.getInstance(AppContext.getContext()).getNickName());
        map.put("type", request.getType());
        map.put("reason", request.getReason());
        map.put("img", request.getImg());
        map.put("contact", request.getContact());
        // The response body is ignored, so any onResult call is reported as a successful
        // submission.
        HttpUtils.postReport(ApiUrls.feedbackUrl, map, new ResultCallback() {
            @Override
            public void onResult(String response) {
                if (FeedbackSubmitter.this.listener != null) {
                    FeedbackSubmitter.this.listener.onSubmitSuccess();
                }
            }
        });
    }
}
