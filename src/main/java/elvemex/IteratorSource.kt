/*
 * Declares a type that can hand out an iterator over its elements.
 */
package elvemex

interface IteratorSource<T> {
    fun iterator(): Iterator<T>
}
