/*
 * Tracks whether a resource has been released, so callers can fail fast: after setReleased(true),
 * checkReleased throws IllegalStateException.
 */
package elvemex;

public abstract class ReleaseGuard {

    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    /**
     * Because the constructor is private, only the nested class can subclass, and create is the
     * only way to get an instance.
     */
    private ReleaseGuard() {
    }

    abstract void setReleased(boolean released);

    public abstract void checkReleased();

    private static class ReleaseGuardImpl extends ReleaseGuard {

        /**
         * The flag is volatile, so a release set on one thread is seen by checkReleased on
         * another.
         */
        private volatile boolean released;

        @Override
        public void checkReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
