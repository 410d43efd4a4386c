/*
 * A single callback, onPatchApplied, that receives a Context and a Formats value.
 */
package elvemex;

import android.content.Context;

/**
 * Hears each stall of the main thread that the block monitor caught, with its details.
 */
public interface InitCallback {

    void onPatchApplied(Context context, Formats patchInfo);
}
