/*
 * Returns the intercepted ContinuationImpl if it is one, otherwise the receiver.
 */
package elvemex

public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
