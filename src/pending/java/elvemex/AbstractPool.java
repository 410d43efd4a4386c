/*
 * Package-private abstract pool that adds nothing to BasePool.
 */
package elvemex;

abstract class AbstractPool<E> extends BasePool<E> {
}
