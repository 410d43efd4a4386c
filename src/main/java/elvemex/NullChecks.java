/*
 * Null guards that throw NullPointerException, using the given name as the message.
 */
package elvemex;

final class NullChecks {
    static void requireNonNull(Object target, String targetName) {
        if (target == null)
            throw new NullPointerException(targetName);
    }

    static <T> T checkNotNull(T target, String targetName) {
        requireNonNull(target, targetName);
        // Returning the checked value lets the check sit inline in an assignment.
        return target;
    }
}
