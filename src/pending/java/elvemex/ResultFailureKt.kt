/*
 * Wraps the exception in Result.Failure and returns it typed as Any.
 */
package elvemex

public fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)
