/*
 * IOException whose message includes the given ResumeReason's string form.
 */
package elvemex;

import java.io.IOException;

public class ResumeFailedException extends IOException {
    public ResumeFailedException(ResumeReason resumeReason) {
        super("Resume failed because of " + resumeReason);
    }
}
