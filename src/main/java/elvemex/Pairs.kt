package elvemex

object Pairs {
    /**
     * Builds a Pair holding the two given values in order.
     */
    fun <A, B> of(a: A, b: B): Pair<A, B> {
        return Pair(a, b)
    }
}
