/*
 * One-argument function contract; the invoke operator allows call syntax.
 */
package elvemex

interface Function1<T, R> {
    operator fun invoke(t: T): R
}
