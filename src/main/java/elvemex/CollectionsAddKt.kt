/*
 * Adds each element to this collection and returns true if any add changed it.
 */
package elvemex

public fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>): Boolean {

    if (elements is Collection) return addAll(elements)
    var result = false
    for (item in elements)
        if (add(item))
            result = true
    return result
}
