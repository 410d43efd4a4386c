/*
 * Abstract subclass that only passes its size on to ArrayCapacityList.
 */
package elvemex;

abstract class SequencedBase<E> extends ArrayCapacityList<E> {
    public SequencedBase(int size) {
        super(size);
    }

}
