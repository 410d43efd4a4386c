/*
 * Receives notice of a changed index range or an updated list of audio messages.
 */
package elvemex;

import java.util.List;

public interface ListChangeListener {
    void onRangeChanged(int start, int count);
    void onItemsUpdated(List<AudioMessage> messages);
}
