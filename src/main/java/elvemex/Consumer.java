/*
 * Callback that receives one value of type T through accept.
 */
package elvemex;

public interface Consumer<T> {

    void accept(T host);

}
