/*
 * Enumerates three constant markers that have no fields or behaviour of their own.
 */
package elvemex

public enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
