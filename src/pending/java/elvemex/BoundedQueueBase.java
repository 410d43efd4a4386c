/*
 * Abstract queue base that only passes its capacity on to ArrayQueueBase.
 */
package elvemex;

abstract class BoundedQueueBase<E> extends ArrayQueueBase<E> {

    public BoundedQueueBase(int capacity) {
        super(capacity);
    }
}
