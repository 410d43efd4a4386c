package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {
    /**
     * Maps the EXIF orientation to degrees clockwise. Flip orientations, missing tags and
     * unreadable files all give 0.
     */
    public static int readExifRotation(String photoPath) {
        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            return rotation;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * On success src is recycled and must not be used again. If the rotated copy cannot be
     * allocated, src is returned unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotateDegree) {
        Matrix m = new Matrix();
        m.postRotate(rotateDegree);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
        }

        // 内存没有足够时创建对象失败则为null
        if (result == null) {
            result = src;
        }

        // 两个图片不相等，旧图片不在使用，回收旧图片
        if (src != result) {
            src.recycle();
        }
        return result;
    }

    /**
     * Returns {width, height}. Unrotated images report their raw bounds without decoding pixels.
     * Any exception leaves {0, 0} or partial values.
     */
    public static int[] getImageSize(String fileName) {
        int[] imageSize = new int[]{0, 0};
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int rotate = BitmapUtils.readExifRotation(fileName);
            if (rotate == 0) {
                imageSize[0] = imageWidth;
                imageSize[1] = imageHeight;
            } else {
                // Rotated images are decoded downsampled and rotated, and the rotated bitmap's
                // size is reported. For example, 4000x3000 with rotation 90 uses target 800x480:
                // 4000/800 gives sample size 5, so the decode is 800x600 and the result is
                // 600x800.
                int targetWidth = 480;
                int targetHeight = 800;
                if (rotate == 90 || rotate == 270) {
                    // 需要对调图片
                    targetWidth = 800;
                    targetHeight = 480;
                }

                int samplesize = 1;
                if (imageWidth > imageHeight && imageWidth > targetWidth) {
                    samplesize = (int) (imageWidth / targetWidth);
                } else if (imageWidth < imageHeight && imageHeight > targetHeight) {
                    samplesize = (int) (imageHeight / targetHeight);
                }

                // Integer division can give 0 (for example 500/800), so this clamps to at least 1.
                if (samplesize <= 0) {
                    samplesize = 1;
                }

                options = new BitmapFactory.Options();
                options.inSampleSize = samplesize;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap scaleBitmap = BitmapFactory.decodeFile(fileName, options);
                scaleBitmap = BitmapUtils.rotateBitmap(scaleBitmap, rotate);
                imageSize[0] = scaleBitmap.getWidth();
                imageSize[1] = scaleBitmap.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageSize;
    }
}
