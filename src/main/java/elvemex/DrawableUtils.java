/*
 * Static factories that each build a fresh GradientDrawable for view backgrounds: solid or
 * gradient fills, uniform or per-corner radii, optional stroke and alpha. Several names are plain
 * aliases that forward to createRoundedDrawable or createGradientDrawable, so changing those two
 * also changes their aliases. Radius and stroke width are pixel values passed straight to the
 * drawable, and the hex variants parse colors with Color.parseColor, which throws
 * IllegalArgumentException for a string it cannot read.
 */
package elvemex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class DrawableUtils {
    public static GradientDrawable createRoundedStrokedDrawable(int fillColor, int strokeColor, int radius,
                                                                int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Alpha runs from 0 to 255 and applies to the whole drawable, fill and stroke alike, so 128
     * draws both at about half opacity.
     */
    public static GradientDrawable createRoundedStrokedDrawableWithAlpha(int fillColor, int strokeColor, int radius,
                                                                         int strokeWidth, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * Both color strings go through Color.parseColor, for example "#8A75F7"; a null or unparseable
     * string throws before any drawable is returned.
     */
    public static GradientDrawable createRoundedStrokedDrawableFromHex(String fillHexColor, String strokeHexColor,
                                                                       int radius, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fillHexColor));
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeHexColor));
        return drawable;
    }

    public static GradientDrawable createRoundedDrawable(int color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * Forwards to createRoundedDrawable with the same arguments; createRoundRect below does the
     * same.
     */
    public static GradientDrawable createRoundDrawable(int color, int radius) {
        return createRoundedDrawable(color, radius);
    }

    public static GradientDrawable createRoundRect(int color, int radius) {
        return createRoundedDrawable(color, radius);
    }

    public static GradientDrawable createGradient(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(radius, colors, orientation);
    }

    /**
     * The colors spread evenly along the orientation: LEFT_RIGHT with two colors runs from the
     * first at the left edge to the second at the right.
     */
    public static GradientDrawable createGradientDrawable(
            int radius,
            int[] colors,
            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    /**
     * Per-corner radii take eight values, an x and y radius for each corner going clockwise from
     * top-left. The gradient also gets a stroke whose color is parsed from a hex string.
     */
    public static GradientDrawable createCornerRadiiGradientDrawable(
            float[] radii,
            int[] colors,
            String strokeColorHex,
            int strokeWidth,
            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColors(colors);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColorHex));
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    /**
     * Same as createGradientDrawable plus a stroke; the stroke color string is parsed with
     * Color.parseColor, so a bad value throws.
     */
    public static GradientDrawable createRoundedGradientStrokeDrawable(
            int cornerRadius,
            int[] colors,
            String strokeColorHex,
            int strokeWidth,
            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        //渐变色
        gradientDrawable.setColors(colors);
        //描边边线
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColorHex));
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    /**
     * 创建四个角具有不同弧度的GradientDrawable
     *
     * @param color      颜色值 (如 Color.RED)
     * @param radii      8个浮点数组，顺序分别为[左上X,左上Y,右上X,右上Y,右下X,右下Y,左下X,左下Y]
     * @param alpha      透明度 (0-255)
     * @return 自定义的GradientDrawable
     */
    public static GradientDrawable createCornerRadiiDrawable(int color, float[] radii, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * No fill color is set, so only the rounded outline is drawn and the inside shows whatever
     * lies behind.
     */
    public static GradientDrawable createStrokedDrawable(int strokeColor, int radius, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Accepts any Drawable, including those built above; a null view throws NullPointerException.
     */
    public static void setBackground(TextView view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
