/*
 * Helpers that turn a bitmap into a PNG file and a laid-out view into a bitmap; saveBitmap is what
 * the crop screen uses to write its result.
 */
package com.sollavo.common.crop;

import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 保存bitmap到本地
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Compresses the whole image into memory first, then writes it in one call. Any exception
        // is only printed, so a caller learns of failure only by checking whether the file exists.
        // PNG is lossless, so the quality value 90 has no effect.
        FileOutputStream outputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            byte[] buffer = baos.toByteArray();
            File fdir = new File(path);
            outputStream = new FileOutputStream(fdir);
            outputStream.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将view截取为bitmap
     */
    public static Bitmap captureView(View view) {
        // Re-measures at the view's current measured size, so the view must already have been laid
        // out; the bitmap returned is the view's drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

}
