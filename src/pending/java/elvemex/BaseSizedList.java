/*
 * Abstract subclass that only passes its capacity to SizedList's constructor.
 */
package elvemex;

abstract class BaseSizedList<E> extends SizedList<E> {

    public BaseSizedList(int capacity) {
        super(capacity);
    }

}
