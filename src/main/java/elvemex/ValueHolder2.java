/*
 * Mutable box for one int that callers change in place; it starts at zero.
 */
package elvemex;

public final class ValueHolder2 {
    public int value;

    public ValueHolder2() {
    }
}
