/*
 * Abstract base that only forwards a maximum size to OrderedLongBase.
 */
package elvemex;

abstract class BoundedList<E> extends OrderedLongBase<E> {

    public BoundedList(int maxSize) {
        super(maxSize);
    }


}
