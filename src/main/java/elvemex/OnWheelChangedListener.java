/*
 * Passing the wheel along with the old and new values lets one listener serve several wheels.
 */
package elvemex;

import com.sollavo.busniess.mine.view.widget.calendar.view.WoWoWheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WoWoWheelView wheel, int oldValue, int newValue);
}
