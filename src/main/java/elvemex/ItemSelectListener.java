/*
 * Generic single-method callback that receives one value of type T.
 */
package elvemex;

public interface ItemSelectListener<T> {
    void accept(T selected);
}
