/*
 * Two-argument function contract; the invoke operator allows call syntax.
 */
package elvemex

interface BiFunction<T, U, R> {
    operator fun invoke(t: T, u: U): R
}
