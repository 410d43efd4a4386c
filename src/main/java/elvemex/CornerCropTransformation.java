package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerCropTransformation extends BitmapTransformation {
    /**
     * Fixed cache id; the radius is added to the disk cache key separately.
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
     * Two instances compare equal when they use the same radius, so cache keys from different
     * radii stay distinct.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CornerCropTransformation && ((CornerCropTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return "com.bumptech.glide.load.resource.bitmap.CornerCrop.1".hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
