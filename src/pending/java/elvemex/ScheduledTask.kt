package elvemex

/**
 * Base class for a runnable task that carries a time and a context.
 */
abstract class ScheduledTask(@JvmField var time: Long, @JvmField var context: TaskContext) : Runnable {
    constructor() : this(0, DefaultTaskContext)
}
