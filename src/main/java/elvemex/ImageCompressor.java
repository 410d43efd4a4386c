/*
 * Shrinks image files. compressImage checks the extension, reads the EXIF rotation and pixel size,
 * and returns the source file untouched when it is already small enough. Otherwise it picks target
 * dimensions, decodes a subsampled bitmap, rotates it upright, encodes it as JPEG into the app's
 * aCompress folder under the source's file name, and returns that file. Exceptions in
 * compressImage are reported through ReportUtil and fall back to the source file.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    /**
     * Returns the original file, a new JPEG, or null when saveBitmap fails to encode or write.
     * thresholdKb is the size in KB at or below which a file may be kept as is. doCompress here
     * only adds the 4000-pixel long-edge test to that keep decision.
     */
    public static File compressImage(String sourcePath,
                                     int thresholdKb, int maxLongEdge, boolean doCompress) {
        File srcFile = null;
        try {
            srcFile = new File(sourcePath);
            if (!isImageFile(sourcePath)) {
                return srcFile;
            }

            int degree = readExifRotation(sourcePath);
            int[] size = readImageSize(sourcePath);
            // The size is floored to whole KB, so an 819,199-byte file counts as 799 KB.
            long originKb = srcFile.length() / 1024;
            // With doCompress false only the size matters. For example, a 500 KB 5000x3000 photo
            // is kept when doCompress is false but re-encoded when it is true.
            if (originKb <= thresholdKb && (!doCompress || Math.max(size[0], size[1]) <= 4000)) {
                return srcFile;
            }
            // Only the file name is reused, so sources with the same name in different folders map
            // to one output path, and the later one overwrites it.
            String compressedFileName = getCompressDir() + srcFile.getName();

            // size[0]=宽 width，size[1]=长 height
            if (Math.min(size[0], size[1]) <= maxLongEdge) {
                // 不需要缩放尺寸
                return scaleAndSave(sourcePath, compressedFileName, size[0], size[1],
                        degree, thresholdKb);
            } else {
                // The shorter edge is set to maxLongEdge and the longer edge is scaled by the
                // aspect ratio, e.g. 4000x3000 with 1080 gives 1440x1080. When the shorter edge is
                // already at most maxLongEdge, the image's own size is the target.
                int tempWidth, tempHeight;
                if (size[0] > size[1]) {// 宽>高，宽按长边进行调整
                    tempWidth = (int) (size[0] * 1.0f / size[1] * maxLongEdge);
                    tempHeight = maxLongEdge;
                } else {// 高>宽，高按长边进行调整
                    tempWidth = maxLongEdge;
                    tempHeight = (int) (size[1] * 1.0f / size[0] * maxLongEdge);
                }
                
                return scaleAndSave(sourcePath, compressedFileName,
                       tempWidth, tempHeight, degree, thresholdKb);
            }
        } catch (Exception e) {
            // Any exception is reported with type 16 and srcFile is returned. If new File itself
            // threw on a null path, srcFile is still null, so null is returned.
            ErrorReport errorReport=new ErrorReport();
            errorReport.setType(16);
            errorReport.setMessage("压缩异常 :  "+e.getMessage());
            ReportUtil.send(errorReport);
            e.printStackTrace();
            return srcFile;
        }
    }

    public static File compressImage(String sourcePath, int thresholdKb, int maxLongEdge) {
        return compressImage(sourcePath, thresholdKb, maxLongEdge, false);
    }

    public static File compressImage(String sourcePath) {
        return compressImage(sourcePath, 800, 1080);
    }

    /**
     * The bitmap is rotated by the EXIF degree before it is saved.
     */
    private static File scaleAndSave(String sourcePath, String destPath, int tempWidth,
                                     int tempHeight, int degree, int thresholdKb) {
        // Decoding can return null for a file the decoder cannot read. Rotation is then skipped,
        // and the compress call in saveBitmap throws, which saveBitmap catches and turns into a
        // null result.
        Bitmap bitmap = decodeSampled(sourcePath, tempWidth, tempHeight);
        if (bitmap != null && degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the same instance, so the source is recycled only when a
            // new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }

        // Very elongated targets (ratio 3 or more, or 0.33 or less) skip the quality loop and are
        // encoded once at quality 80. For example, 1080x3600 gives 0.3.
        float ratio = tempWidth * 1.0f / tempHeight;
        return saveBitmap(destPath, bitmap, !(ratio >= 3f || ratio <= 0.33), thresholdKb);
    }

    /**
     * Decodes only the header, so no pixel memory is allocated, and returns {width, height} as
     * stored, before any EXIF rotation.
     */
    private static int[] readImageSize(String srcPath) {
        int[] result = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        /**
         * inSampleSize 的作用就是可以把图片视为格式的大小
         * inSampleSize ＝ 1表示原图
         * inSampleSize ＝ 2表示 1/2 原图 (宽和高都为原图的一半)
         */
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcPath, options);
        result[0] = options.outWidth;
        result[1] = options.outHeight;
        return result;
    }

    private static Bitmap decodeSampled(String srcPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // Doubles the sample size while both halved dimensions still exceed the target, giving a
        // power of two.
        if (outHeight > maxHeight || outWidth > maxWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while ((halfHeight / inSampleSize) > maxHeight && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The larger ceiling ratio replaces the sample size whenever either dimension exceeds its
        // target. For 4000x3000 into 1440x1080, both ratios are ceil(2.78)=3, so 3 is used instead
        // of the loop's 2.
        int heightRatio = (int) Math.ceil(options.outHeight / (float) maxHeight);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) maxWidth);
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * Encodes bm as JPEG in memory, writes the bytes to destPath and returns that file, or returns
     * null on any exception. bm is recycled once encoded, so callers must not use it afterwards.
     */
    private static File saveBitmap(String destPath, Bitmap bm, boolean doCompress, int
            thresholdKb) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        int quality = 100;
        try {
            baos = new ByteArrayOutputStream();
            if (doCompress) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Quality steps through 100, 90 and 80 and stops at 80 even if the result is still
                // above thresholdKb. For example, with threshold 800, 1200 KB at 100 and 900 KB at
                // 90 leads to a retry at 80, which is kept.
                while (baos.toByteArray().length / 1024 > thresholdKb && quality > 80) {
                    baos.reset();
                    quality -= 10;
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }
            // The encoded bytes are already in baos, so the bitmap's pixel memory is released
            // before the file write.
            bm.recycle();
            bm = null;
            fos = new FileOutputStream(destPath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            return new File(destPath);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Case-insensitive suffix check: paths ending in .png, .jpg, jpeg or webp count as images, and
     * empty or null paths do not.
     */
    private static boolean isImageFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        filePath = filePath.toLowerCase();
        return filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith("jpeg")
                || filePath.endsWith("webp");
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees. Normal, mirrored or missing
     * orientations and read errors all yield 0.
     */
    private static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Returns true if the directory exists or mkdirs created it, and false if creation failed.
     */
    private static boolean ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }

        return true;
    }


    @SuppressWarnings("all")
    private static String getCompressDir() {
        // Prefers the app's external files directory and falls back to the shared external storage
        // root when that is null. The trailing slash lets callers append a file name directly.
        File dir = AppContext.getContext().getExternalFilesDir(null);
        String compressDir = dir == null ? Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/aCompress/" : dir.getAbsolutePath() + "/aCompress/";
        ensureDir(compressDir);
        return compressDir;
    }
}
