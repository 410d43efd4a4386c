/*
 * Contract for a pool that hands out, takes back and evicts arrays by length and type.
 */
package elvemex;

public interface ArrayPool  {
    <T> T get(int len, Class<T> clazz);

    <T> void put(T array);

    @Deprecated
    <T> void putTyped(T array, Class<T> clazz);

    <T> T pop(int minLen, Class<T> clazz);

    void remove(int minLen);

    void clear();
}
