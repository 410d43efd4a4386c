/*
 * Keeps two integer flag values, a primary in slot 0 and a secondary in slot 1, which are set and
 * cleared apart and read together.
 */
package elvemex;

import android.view.View;
import android.view.ViewGroup;

public class ViewFlags {

    private int flags;

    private int secondaryFlags;

    public ViewFlags(ViewGroup viewGroup) {

    }

    public void setFlag(View bar, View title, int flag) {
        setFlagAt(bar, title, flag, 0);
    }

    public void setFlagAt(View bar, View title, int flag, int slot) {
        // Only slot 1 selects the secondary value; any other slot writes the primary.
        if (slot == 1)
            secondaryFlags = flag;
        else
            flags = flag;
    }

    public int combinedFlags() {
        // For example, 0x4 and 0x1 give 0x5.
        return flags | secondaryFlags;
    }

    public void clearFlags(View bar) {
        clearFlag(bar, 0);
    }

    public void clearFlag(View bar, int slot) {
        if (slot == 1)
            secondaryFlags = 0;
        else
            flags = 0;
    }
}
