/*
 * Glide bitmap transformation that crops the image to a circle and then strokes a coloured ring
 * along its edge. equals, hashCode and updateDiskCacheKey all derive from the stroke width and
 * colour, so instances with different settings get separate cache entries.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import android.graphics.Paint;

import java.security.MessageDigest;

public class CircleCrop extends BitmapTransformation {
    final private float radius;
    private final int color;
    private final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    public CircleCrop(float radius, int color){
        super();
        this.radius=radius;
        this.color=color;
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(color);

        paint.setStyle(Paint.Style.STROKE);
        // radius 用作边框线宽，color 为边框颜色
        paint.setStrokeWidth(radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // The ring's path is inset by half the stroke width because a stroke is centred on its
        // path. For a 200×200 result and radius 8, the circle has radius 96 and paints from 92 to
        // 100, staying inside the bitmap.
        float half = Math.min(result.getWidth(), result.getHeight()) / 2f;
        new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, half - radius / 2, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CircleCrop){
            CircleCrop other = (CircleCrop) o;
            if(other.radius==radius && other.color==color){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int)(("com.bumptech.glide.load.resource.bitmap.CircleCrop.1".hashCode()+radius*100+color+10f));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key string joins the stroke width and the colour as decimal text after the fixed
        // prefix.
        messageDigest.update(("com.bumptech.glide.load.resource.bitmap.CircleCrop.1"+radius+color).getBytes(CHARSET));
    }
}
