/*
 * Decodes a bitmap in RGB_565 from a source type that subclasses define by implementing
 * decodeBitmap. decodeSampled calls it twice to downsample toward a target size.
 */
package elvemex

import android.graphics.Bitmap
import android.graphics.BitmapFactory

abstract class BitmapDecoder<T> {
    abstract fun decodeBitmap(source: T, options: BitmapFactory.Options): Bitmap?

    fun decodeSampled(source: T, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // Only measure bounds first when a target size is given
        options.inJustDecodeBounds = width > 0 && height > 0
        options.inPreferredConfig = Bitmap.Config.RGB_565

        val bitmap: Bitmap? = decodeBitmap(source, options)
        // If the width or height is zero or below, the first call is already the full decode.
        // Otherwise the same source is decoded a second time, so it must still be readable.
        if (!options.inJustDecodeBounds) {
            return bitmap
        }
        options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, width, height)
        options.inJustDecodeBounds = false
        return decodeBitmap(source, options)
    }
}
