/*
 * Implements kotlin.Lazy with double-checked locking: value reads the volatile _value without
 * locking, and only on UninitializedValue enters the lock, checks again and runs the initializer.
 * Serialization writes an InitializedLazy of the value instead, which computes it first if needed.
 */
package elvemex

import java.io.Serializable

// Thread-safe lazy value, computed once under the given lock
internal class SafeLazy<T>(
    initializer: () -> T,
    lock: Any? = null
) : Serializable, kotlin.Lazy<T> {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UninitializedValue
    /**
     * With no lock argument, the instance itself is the monitor.
     */
    private val lock: Any = lock ?: this

    override val value: T
        get() {
            val v1 = _value
            if (v1 !== UninitializedValue) { @Suppress("UNCHECKED_CAST") return v1 as T }
            return synchronized(lock) {
                val v2 = _value
                if (v2 !== UninitializedValue) { @Suppress("UNCHECKED_CAST") return v2 as T }
                val init = initializer!!
                val created = init()
                _value = created
                // The initializer is dropped once its result is stored, since the re-check means
                // it is never run again.
                initializer = null
                created
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
    private fun writeReplace(): Any = InitializedLazy(value)
}
