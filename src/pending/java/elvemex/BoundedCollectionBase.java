/*
 * Abstract collection base that only passes a maximum capacity upward.
 */
package elvemex;

abstract class BoundedCollectionBase<E> extends CollectionBase<E> {
  public BoundedCollectionBase(int maxCapacity) {
    super(maxCapacity);
  }
}
