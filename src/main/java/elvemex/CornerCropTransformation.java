package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CornerCropTransformation extends BitmapTransformation {
    /**
     * Fixed cache id, so the disk cache key does not depend on the radius.
     */
    private static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.CornerCrop.1".getBytes(CHARSET);
    private int radius;

    public CornerCropTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    /**
     * Any two instances compare equal regardless of radius, so cache keys from different radii
     * collide.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CornerCropTransformation;
    }

    @Override
    public int hashCode() {
        return "com.bumptech.glide.load.resource.bitmap.CornerCrop.1".hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
