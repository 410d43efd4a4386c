/*
 * A single placeholder value for results that carry nothing.
 */
package elvemex;

/**
 * The one value of a function that returns nothing, as {@link Function1} results use it.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    /**
     * Private, so INSTANCE stays the only value and callers can compare by identity.
     */
    private Unit() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
