package elvemex

/**
 * Returns a read-only list containing only the specified [element].
 *
 * The returned list is serializable (JVM).
 */
public fun <T> singletonListOf(element: T): List<T> = java.util.Collections.singletonList(element)
