/*
 * Clears the selection passed to onSelectionChanged, and does nothing when a selection is cleared.
 */
package elvemex;

import com.sollavo.common.imagepicker.selection.MediaSelection;

class CallbackAdapter implements SelectionListener {
    @Override
    public void onSelectionChanged(MediaSelection selection) {
        selection.clear();
    }

    @Override
    public void onSelectionCleared(MediaSelection selection) {
    }
}
