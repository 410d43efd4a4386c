/*
 * Wraps camera focus-mode strings in FocusMode values and offers an ItemChooser over three of them
 * via DetectorFactory.anyOf.
 */
package elvemex;

public class CameraUtils {

    public static FocusMode<String> fixedFocusMode() {
        return createMode("fixed");
    }

    public static FocusMode<String> autoFocusMode() {
        return createMode("auto");
    }

    public static FocusMode<String> continuousPictureMode() {
        return createMode("continuous-picture");
    }

    public static FocusMode<String> continuousVideoMode() {
        return createMode("continuous-video");
    }

    private static FocusMode<String> createMode(String mode) {
        return new FocusMode<>(mode);
    }

    /**
     * Offers continuous-video, auto and fixed, in that order; continuous-picture is not among
     * them.
     */
    public static ItemChooser<String> supportedFocusModes() {
        return DetectorFactory.anyOf(
                continuousVideoMode(),
                autoFocusMode(),
                fixedFocusMode());
    }
}
