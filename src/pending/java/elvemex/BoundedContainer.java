/*
 * Abstract container that only forwards its capacity to BaseContainer.
 */
package elvemex;

abstract class BoundedContainer<E> extends BaseContainer<E> {

  public BoundedContainer(int capacity) {
    super(capacity);
  }

}
