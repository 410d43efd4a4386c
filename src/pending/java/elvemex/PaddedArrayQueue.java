/*
 * Abstract array queue base that adds nothing beyond passing its capacity upward.
 */
package elvemex;

abstract class PaddedArrayQueue<E> extends SizedArrayQueue<E>
{
    public PaddedArrayQueue(int capacity) {
        super(capacity);
    }
}
