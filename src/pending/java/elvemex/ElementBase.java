/*
 * A package-private abstract base that adds nothing to AbstractTimedList.
 */
package elvemex;

abstract class ElementBase<E> extends AbstractTimedList<E>
{
}
