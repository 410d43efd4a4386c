/*
 * Key object made of up to three Class values, compared and hashed field by field so it can index
 * hash maps and sets. The first two classes must be set before equals or hashCode runs; the third
 * may be null.
 */
package elvemex;

/**
 *  多类型key
 */

public class MultiClassKey {

    private Class<?> firstClass;
    private Class<?> secondClass;
    private Class<?> thirdClass;

    public MultiClassKey() {

    }

    public MultiClassKey(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass) {
        setClasses(firstClass, secondClass, thirdClass);
    }

    /**
     * Changes the key in place, so a key must not be changed while it is stored in a hash map, or
     * lookups by its old hash miss it.
     */
    public void setClasses(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass) {
        this.firstClass = firstClass;
        this.secondClass = secondClass;
        this.thirdClass = thirdClass;
    }

    @Override
    public String toString() {
        return "MultiClassKey{"
                + "first=" + firstClass
                + ", second=" + secondClass
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey that = (MultiClassKey) o;

        // Calls equals on firstClass and secondClass directly, so both must be non-null here,
        // while thirdClass is compared null-safely.
        if (!firstClass.equals(that.firstClass)) return false;
        if (!secondClass.equals(that.secondClass)) return false;
        if (!java.util.Objects.equals(thirdClass, that.thirdClass)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = firstClass.hashCode();
        result = 31 * result + secondClass.hashCode();
        result = 31 * result + (thirdClass != null ? thirdClass.hashCode() : 0);
        return result;
    }
}
