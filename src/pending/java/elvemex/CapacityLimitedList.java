/*
 * Abstract LimitedList that only passes its size through to the superclass constructor.
 */
package elvemex;

abstract class CapacityLimitedList<E> extends LimitedList<E> {
    public CapacityLimitedList(int size) {
        super(size);
    }
}
