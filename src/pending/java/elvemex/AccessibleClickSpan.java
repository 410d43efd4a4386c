/*
 * Click span that, on tap, sends its span id in a bundle to a dispatcher for the stored target id.
 */
package elvemex;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickSpan extends ClickableSpan {

    private final int spanId;
    private final ClickDispatcher dispatcher;
    private final int targetId;

    public AccessibleClickSpan(int spanId, ClickDispatcher dispatcher, int targetId) {
        this.spanId = spanId;
        this.dispatcher = dispatcher;
        this.targetId = targetId;
    }

    @Override
    public void onClick(View widget) {
        Bundle bundle = new Bundle();
        // The span id is stored under "ACCESSIBILITY_CLICKABLE_SPAN_ID", and the dispatcher
        // receives it together with targetId.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        dispatcher.dispatch(targetId, bundle);
    }
}
