package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * base64 字符串 -> Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Bitmap → PNG byte[]
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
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
        // Case-sensitive: ".PNG", other extensions, and null or empty names all give JPEG.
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

        // RGB_565 has no alpha, so transparent pixels come out opaque.
        Bitmap squareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(squareBitmap);

        // Source and destination rects are equal: 1:1 copy of the top-left square. Example:
        // 1080x1920 keeps its top 1080x1080.
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, width, height),
                new Rect(0, 0, width, height),
                null
        );

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        squareBitmap.compress(format, 100, outputStream);
        // Only the temporary square is recycled; the input bitmap stays the caller's.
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
}
