/*
 * Answers a signal by flagging itself and then calling the handler it was built with. Success and
 * failure both take the same path.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * The answer to one signal message: answering marks it responded and tells the message's handler.
 */
public class SudResponder implements ISudFSMStateHandle {
    public final DataHandler callback;
    /**
     * Set to true on the first answer and never reset. It is a plain public field with no locking.
     */
    public boolean responded;

    public SudResponder(DataHandler callback) {
        this.callback = callback;
    }

    @Override
    public void success(String dataJson) {
        respond();
    }

    @Override
    public void failure(String dataJson) {
        // The failure's dataJson is ignored, and the handler's handleSuccess runs just as it does
        // on success.
        respond();
    }

    private void respond() {
        responded = true;
        callback.handleSuccess();
    }
}
