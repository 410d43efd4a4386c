/*
 * Animates between two ARGB colour ints in approximately linear light rather than raw sRGB values.
 * Each RGB channel is raised to the power 2.2, interpolated, then raised back by 1/2.2, while
 * alpha is interpolated directly. A single stateless instance is shared through getInstance.
 */
package elvemex;

import android.animation.TypeEvaluator;

public class ColorEvaluator implements TypeEvaluator {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // 拆分ARGB分量，alpha转成0到1
        int startInt = (Integer) startValue;
        // Alpha is scaled to 0..1 here, but the colour channels stay 0..255 until the power step
        // below.
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = (startInt >> 16) & 0xff;
        float startG = (startInt >> 8) & 0xff;
        float startB = startInt & 0xff;
        // 将每一个颜色分量由sRGB空间转为线性空间
        startR = (float) Math.pow(startR / 255.0f, 2.2);
        startG = (float) Math.pow(startG / 255.0f, 2.2);
        startB = (float) Math.pow(startB / 255.0f, 2.2);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (endInt >> 16) & 0xff;
        float endG = (endInt >> 8) & 0xff;
        float endB = endInt & 0xff;
        // 将每一个颜色分量由sRGB空间转为线性空间
        endR = (float) Math.pow(endR / 255.0f, 2.2);
        endG = (float) Math.pow(endG / 255.0f, 2.2);
        endB = (float) Math.pow(endB / 255.0f, 2.2);

        // 按比例进行线性插值
        float currentR = startR + (endR - startR) * fraction;
        float currentG = startG + (endG - startG) * fraction;
        float currentB = startB + (endB - startB) * fraction;
        // Alpha skips the gamma conversion, so it changes evenly with fraction.
        float currentA = startA + (endA - startA) * fraction;

        // 将每一个颜色分量由线性空间转化为sRGB空间
        currentR = (float) Math.pow(currentR, 1 / 2.2);
        currentG = (float) Math.pow(currentG, 1 / 2.2);
        currentB = (float) Math.pow(currentB, 1 / 2.2);

        currentR = currentR * 255;
        currentG = currentG * 255;
        currentB = currentB * 255;
        currentA = currentA * 255;

        // Each channel is rounded to 0..255 and packed back into ARGB order; an alpha of 255 sets
        // the sign bit of the int, which is expected for colour ints.
        int currentColor = (Math.round(currentA) << 24) | (Math.round(currentR) << 16)
                | (Math.round(currentG) << 8) | Math.round(currentB);
        return currentColor;
    }
}
