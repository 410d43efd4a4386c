/*
 * Null-check helpers that return their argument or throw NullPointerException; checkNotNull passes
 * a null message.
 */
package elvemex;

public final class Preconditions {

    public static <T> T requireNonNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

    public static <T> T checkNotNull(T t) {
        return requireNonNull(t, null);
    }

}
