/*
 * Abstract receiver for a loaded Typeface, its invalidate flag and loading progress.
 */
package elvemex;

import android.graphics.Typeface;

public abstract class FontLoadCallback {

    public abstract void onTypefaceLoaded(Typeface typeface, boolean invalidate);

    public abstract void onProgress(int progress);
}
