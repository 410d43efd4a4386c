/*
 * Blends two ARGB colors by linear interpolation of each channel.
 */
package elvemex;

public class ColorBlender {
    /**
     * A ratio of 0 gives `startColor` and 1 gives `endColor`. Black to white at 0.5 gives red 0 +
     * (int)(255 * 0.5) = 127. Channels are not clamped, so a ratio outside 0..1 can spill into
     * neighbouring bits.
     */
    public static int blendColors(float ratio, int startColor, int endColor) {
        // Masking after the shift drops the sign bits that `>>` copies in for alpha values of 0x80
        // and above.
        int startAlpha = (startColor >> 24) & 0xFF;
        int startRed = (startColor >> 16) & 0xFF;
        int startGreen = (startColor >> 8) & 0xFF;
        int startBlue = startColor & 0xFF;
        int endAlpha = (endColor >> 24) & 0xFF;
        int endRed = (endColor >> 16) & 0xFF;
        int endGreen = (endColor >> 8) & 0xFF;
        int endBlue = endColor & 0xFF;

        int alphaDiff = endAlpha - startAlpha;
        int blendedAlpha = startAlpha + (int) (alphaDiff * ratio);

        int redDiff = endRed - startRed;
        int blendedRed = startRed + (int) (redDiff * ratio);

        int greenDiff = endGreen - startGreen;
        int blendedGreen = startGreen + (int) (greenDiff * ratio);

        int blueDiff = endBlue - startBlue;
        int blendedBlue = startBlue + (int) (blueDiff * ratio);
        return (blendedAlpha << 24) | (blendedRed << 16) | (blendedGreen << 8) | blendedBlue;
    }
}
