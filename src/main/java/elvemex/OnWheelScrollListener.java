/*
 * Both callbacks receive the wheel, so one listener can follow the drag state of several wheels.
 */
package elvemex;

import com.sollavo.busniess.mine.view.widget.calendar.view.WoWoWheelView;

/**
 * Told when the user starts and stops dragging a wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WoWoWheelView wheel);

    void onScrollingFinished(WoWoWheelView wheel);
}
