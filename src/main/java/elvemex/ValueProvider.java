/*
 * Deprecated interface that returns one value of a BaseValue subtype.
 */
package elvemex;

@Deprecated
public interface ValueProvider<T extends BaseValue> {
    T getValue();
}
