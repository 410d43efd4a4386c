/*
 * Declares the callbacks a feedback submission makes to its screen while images upload and the
 * feedback is sent.
 */
package elvemex;

/**
 * What a feedback submission reports back to its screen: an attached image was uploaded (its url),
 * an upload or the submission failed, the feedback was sent.
 */
public interface FeedbackContract {

    interface Callback {
        void onImageUploaded(String url);

        void onRequestFailed(String msg);

        void onSubmitSuccess();
    }
}
