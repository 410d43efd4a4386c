/*
 * Returns false for a null message or one without a placement, then true when either its full text
 * or its content's text is non-empty.
 */
package elvemex;

import android.text.TextUtils;

/**
 * Whether a floating message can be shown at all: it names the pages it goes on and has something
 * to show.
 */
public class MessageChecker {

    public static boolean isValid(FloatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getPlacement())) {
            return false;
        }
        return !TextUtils.isEmpty(message.getFull_text())
                || (message.getContent() != null && !TextUtils.isEmpty(message.getContent().getText()));
    }
}
