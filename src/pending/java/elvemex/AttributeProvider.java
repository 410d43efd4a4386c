/*
 * Declares one generic schedule method that maps a b0cddddc to a bcba0a0ac.
 */
package elvemex;

public interface AttributeProvider {
    <T> bcba0a0ac<T> schedule(b0cddddc<T> name);
}
