/*
 * Changes only the column count of NormalSeatLayout; construction passes straight through.
 */
package elvemex;

import android.content.Context;

/**
 * Seats of the standard room with more seats (seat mode 2): two rows of 5.
 */
public class ExpandedSeatLayout extends NormalSeatLayout {

    public ExpandedSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource);
    }

    @Override
    protected int columns() {
        return 5;
    }
}
