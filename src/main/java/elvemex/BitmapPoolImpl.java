/*
 * A pool that keeps nothing: put recycles the bitmap at once, get and getDirty each allocate a
 * fresh bitmap, and clearMemory and trimMemory do nothing.
 */
package elvemex;

import android.graphics.Bitmap;

public class BitmapPoolImpl implements BitmapPool {


    @Override
    public void put(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }

    @Override
    public void clearMemory() {

    }

    @Override
    public void trimMemory(int level) {

    }
}
