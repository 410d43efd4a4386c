/*
 * Exposes a single int value through getValue, with no setter.
 */
package elvemex;

public interface IntValueHolder {

    int getValue();
}
