/*
 * Loads a compiled nine-patch PNG from a file into a NinePatchDrawable, optionally mirrored. The
 * image is decoded with density scaling, and its chunk is parsed for padding and the div and
 * colour arrays. A drawable is then built with that padding or an empty one, with left and right
 * swapped when flipped. It returns null for a missing file, a failed decode, a missing or invalid
 * chunk, or any exception.
 */
package com.sollavo.business.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import elvemex.AppContext;

/**
 * .9图工具
 */
public class NinePatchChunk {
    /**
     * Filled by parseChunk from the chunk's padding fields.
     */
    public final Rect padding = new Rect();

    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    private static void readInts(final int[] data, final ByteBuffer bb) {
        for (int i = 0, len = data.length; i < len; ++i) {
            data[i] = bb.getInt();
        }
    }

    /**
     * Divs come as start/end pairs, so a zero or odd count throws; loadNinePatch catches it and
     * returns null.
     */
    private static void validateDivCount(final int count) {
        if (count == 0 || (count & 0x1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + count);
        }
    }

    public static NinePatchDrawable loadNinePatch(File imagFile, boolean shouldPadding, boolean isFlip) {
        if (imagFile == null || !imagFile.exists()) return null;
        try {
            Resources res = AppContext.getContext().getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inDensity of 480 (3 × 160) treats the file as an xxhdpi asset. On a 320 dpi
            // screen, a 90-pixel-wide image decodes 60 pixels wide.
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT * 3;
            options.inScreenDensity = res.getDisplayMetrics().densityDpi;
            options.inTargetDensity = res.getDisplayMetrics().densityDpi;
            Bitmap bmContenBlue = BitmapFactory.decodeFile(imagFile.getAbsolutePath(), options);
            if (bmContenBlue != null) {
                byte[] chunk = bmContenBlue.getNinePatchChunk();
                if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                    NinePatchChunk chunkObject = parseChunk(chunk);
                    if (chunkObject != null) {
                        Rect rect = shouldPadding ? chunkObject.padding : new Rect();
                        if (isFlip) {
                            // Mirroring the drawing moves the left padding to the right side, so
                            // the two are swapped.
                            rect = new Rect(rect.right, rect.top, rect.left, rect.bottom);
                            return new FlippedNinePatchDrawable(res, bmContenBlue, chunk, rect, null);
                        } else {
                            return new NinePatchDrawable(res, bmContenBlue, chunk, rect, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static NinePatchChunk parseChunk(final byte[] chunk) {
        // The chunk is read in native byte order. It holds a serialized flag byte and three count
        // bytes, then two skipped ints, four padding ints, one skipped int, and the x divs, y divs
        // and colours.
        final ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());

        final byte wasSerialized = buffer.get();
        // A zero flag yields null, which makes loadNinePatch return null.
        if (wasSerialized == 0) {
            return null;
        }

        final NinePatchChunk result = new NinePatchChunk();
        // Counts are signed bytes, so a value above 127 makes a negative size and throws.
        result.xDivs = new int[buffer.get()];
        result.yDivs = new int[buffer.get()];
        result.colors = new int[buffer.get()];

        validateDivCount(result.xDivs.length);
        validateDivCount(result.yDivs.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // Padding is stored in the order left, right, top, bottom.
        result.padding.left = buffer.getInt();
        result.padding.right = buffer.getInt();
        result.padding.top = buffer.getInt();
        result.padding.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        readInts(result.xDivs, buffer);
        readInts(result.yDivs, buffer);
        readInts(result.colors, buffer);
        return result;
    }
}
