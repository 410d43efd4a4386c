package elvemex;

import com.sollavo.busniess.mine.view.widget.calendar.view.WoWoWheelView;

public interface WheelSelectListener {

    /**
     * Invoked when an item on the wheel is selected.
     *
     * @param wheel the WoWoWheelView
     * @param index the index of the selected item in this wheel
     */
    void onItemSelected(WoWoWheelView wheel, int index);
}
