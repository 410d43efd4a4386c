/*
 * Fails with NullPointerException before base initialization if anchorOwner is null.
 */
package elvemex;

public final class GuardedSession extends BaseConfig {

    @Override
    public void initialize() {
        anchorOwner.getClass();
        super.initialize();
    }
}
