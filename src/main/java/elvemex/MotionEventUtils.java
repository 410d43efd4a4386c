/*
 * Static helpers for reading MotionEvent fields.
 */
package elvemex;

import android.view.MotionEvent;

public final class MotionEventUtils
{
    @Deprecated
    public static int getActionMasked(final MotionEvent event) {
        return event.getActionMasked();
    }
    
    /**
     * True only when every bit of source is also set in the event's source. A source value with
     * several bits needs all of them.
     */
    public static boolean isFromSource(final MotionEvent event, final int source) {
        return (event.getSource() & source) == source;
    }
}
