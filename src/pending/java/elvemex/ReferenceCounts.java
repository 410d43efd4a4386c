/*
 * Static helpers that act on objects only when they are ReferenceCounted and pass anything else
 * through unchanged. touch and release forward to the object's own methods; safeRelease wraps
 * release and logs any Throwable instead of throwing it. The private constructor prevents
 * instances.
 */
package elvemex;

public final class ReferenceCounts {
    private static final Logger2 logger = LoggerFactory.getLogger(ReferenceCounts.class);


    @SuppressWarnings("unchecked")
    public static <T> T touch(T msg, Object hint) {
        if (msg instanceof ReferenceCounted) {
            return (T) ((ReferenceCounted) msg).touch(hint);
        }
        return msg;
    }

    /**
     * Returns the object's release result; null or objects that are not reference counted give
     * false.
     */
    public static boolean release(Object obj) {
        if (obj instanceof ReferenceCounted) {
            return ((ReferenceCounted) obj).release();

        } else {
            return false;
        }
    }

    /**
     * Catches every Throwable from release, including Errors, and logs the object and the
     * throwable at warn level.
     */
    public static void safeRelease(Object obj) {
        try {
            release(obj);
        } catch (Throwable t) {
            logger.warn("Failed to release a message: {}", obj, t);
        }
    }


    private ReferenceCounts() {
    }
}
