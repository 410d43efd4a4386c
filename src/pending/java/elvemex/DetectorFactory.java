/*
 * Builds ItemChooser options that each wrap one fixed mode string in FocusMode; anyOf bundles
 * several options into one CompositeOption.
 */
package elvemex;

/**
 * A factory for different camera options.
 */
public class DetectorFactory {

    public static ItemChooser<String> off() {
        return fromValue("off");
    }

    public static ItemChooser<String> auto() {
        return fromValue("auto");
    }

    public static ItemChooser<String> torch() {
        return fromValue("torch");
    }

    public static ItemChooser<String> redEye() {
        return fromValue("red-eye");
    }

    public static ItemChooser<String> fromValue(String value) {
        return new FocusMode<>(value);
    }

    /**
     * The varargs array is passed as is, and the order of the options follows the arguments.
     */
    public static <T> ItemChooser<T> anyOf(ItemChooser<T>... configurators) {

        return new CompositeOption<>(configurators);
    }
}
