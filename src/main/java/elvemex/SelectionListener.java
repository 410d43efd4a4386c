/*
 * Callback contract that receives a MediaSelection whenever the selection changes or is cleared.
 */
package elvemex;

import com.sollavo.common.imagepicker.selection.MediaSelection;

public interface SelectionListener {

    void onSelectionChanged(MediaSelection selection);

    void onSelectionCleared(MediaSelection selection);
}
