/*
 * Declares a test of whether a value passes, given an options object.
 */
package elvemex;

public interface Filter2<R> {
    boolean accept(R ch, FilterOptions options);

    interface FilterOptions {
    }

}
