package elvemex

object Pairs {
    /**
     * Builds a Couple holding the two given values in order.
     */
    fun <A, B> of(a: A, b: B): Couple<A, B> {
        return Couple(a, b)
    }
}
