/*
 * Represents an inclusive Int range with step 1, where start and endInclusive read first and last.
 */
package elvemex

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    val start: Int get() = first
    val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Any range whose first exceeds last hashes to -1, which agrees with equals treating all empty
     * ranges as equal.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    public companion object {

        private val EMPTY: IntRange = IntRange(1, 0)
    }
}
