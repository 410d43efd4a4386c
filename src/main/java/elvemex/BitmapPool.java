/*
 * Contract for a bitmap pool that takes bitmaps back and hands them out by width, height and
 * config, with clearing and level-based trimming.
 */
package elvemex;

import android.graphics.Bitmap;

public interface BitmapPool {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);
}
