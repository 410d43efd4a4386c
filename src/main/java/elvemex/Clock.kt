/*
 * Abstract time source; subclasses supply currentTime as a Long value.
 */
package elvemex

abstract class Clock {

    abstract fun currentTime(): Long
}
