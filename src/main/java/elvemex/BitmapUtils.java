/*
 * Static helpers for Android bitmaps: decoding Base64 images, encoding to PNG or a chosen format,
 * cropping to a square, and handling EXIF rotation. readExifRotation maps the orientation tag to
 * degrees. rotateBitmap applies a rotation and recycles the source whenever it yields a new
 * bitmap. getImageSize combines both to report the size of an image file as it would be shown.
 * None of the methods keep state between calls.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import android.graphics.Matrix;
import android.media.ExifInterface;
import java.io.IOException;

public class BitmapUtils {

    /**
     * base64 字符串 -> Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        // Base64.decode throws IllegalArgumentException on malformed input, while bytes that are
        // not an image make decodeByteArray return null instead of throwing.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Bitmap → PNG byte[]
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * 根据文件名确定压缩格式
     */
    public static Bitmap.CompressFormat formatFromFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return Bitmap.CompressFormat.JPEG;
        }
        // The check is case-sensitive and only looks at the suffix, so "photo.PNG" or "a.webp"
        // fall through to JPEG.
        if (fileName.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * 生成方形图片字节数组（按最短边长从左上角裁剪）
     *
     * @param bitmap 原始Bitmap
     * @param format 图片格式（PNG/JPEG）
     * @return 方形图片的字节数组
     */
    public static byte[] cropToSquareBytes(Bitmap bitmap,
                                           Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }

        int width;
        int height;
        // 取较短边作为正方形边长
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so the result keeps none of the source's transparency,
        // even when format is PNG.
        Bitmap squareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(squareBitmap);

        // Source and destination rects are the same size, so pixels are copied unscaled from the
        // top-left corner.
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, width, height),
                new Rect(0, 0, width, height),
                null
        );

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        squareBitmap.compress(format, 100, outputStream);
        // Only the temporary square is recycled; the caller's bitmap stays usable.
        squareBitmap.recycle();

        byte[] bytes = outputStream.toByteArray();

        try {
            outputStream.close();
        } catch (Exception e) {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        return bytes;
    }

    /**
     * Returns 0 when the file cannot be read, and for any orientation value other than the three
     * rotations, such as mirrored ones.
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
            // Once a new bitmap is returned the source is recycled, so callers must stop using
            // src; when the result is src itself, or allocation ran out of memory, src comes back
            // unrotated and unrecycled.
            src.recycle();
        }
        return result;
    }

    /**
     * Returns {width, height}. Unrotated files report their header dimensions without decoding
     * pixels, while rotated ones are decoded subsampled and then rotated, so their size is reduced
     * and, for 90 or 270, swapped. Any exception leaves whatever values were already set, {0, 0}
     * if none.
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
                int targetWidth = 480;
                int targetHeight = 800;
                if (rotate == 90 || rotate == 270) {
                    // 需要对调图片
                    targetWidth = 800;
                    targetHeight = 480;
                }

                int samplesize = 1;
                // Square images match neither branch and keep samplesize 1.
                if (imageWidth > imageHeight && imageWidth > targetWidth) {
                    // Example: a 4000x3000 file with rotation 90 has targetWidth 800, giving
                    // samplesize 5; the decoder rounds this down to a power of two, so pixels come
                    // out at 1000x750 and the rotated result reports 750x1000.
                    samplesize = imageWidth / targetWidth;
                } else if (imageWidth < imageHeight && imageHeight > targetHeight) {
                    samplesize = imageHeight / targetHeight;
                }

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
