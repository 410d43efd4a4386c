/*
 * Picks a power-of-two sample size for BitmapFactory from the image's decoded bounds and a
 * requested size.
 */
package elvemex

import android.graphics.BitmapFactory

object SampleSizeCalculator {

    /**
     * 计算适宜的缩放比例，基于图片的原始大小与请求的尺寸进行比较。
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = with(options) { outHeight to outWidth }
        var inSampleSize = 1
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            // 以 2 的幂递增采样率，直到缩放后的半尺寸小于请求尺寸
            while (height / 2 / inSampleSize >= reqHeight && width / 2 / inSampleSize >= reqWidth) {
                // Example: for a 4000x3000 image and a 1000x1000 request, the size doubles once to
                // 2, then 3000/2/2 = 750 < 1000 ends the loop.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
