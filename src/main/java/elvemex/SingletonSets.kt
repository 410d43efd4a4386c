/*
 * Wraps Collections.singleton, returning an immutable one-element set typed as MutableSet.
 */
package elvemex

import java.util.Collections

object SingletonSets {
    fun <T> singleton(element: T): MutableSet<T> {
        return Collections.singleton(element)
    }
}
