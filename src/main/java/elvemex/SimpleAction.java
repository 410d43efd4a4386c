package elvemex;

/**
 * Action with no parameters; it only checks that a host is set before reset.
 */
public final class SimpleAction extends BaseAction {

    @Override
    public void reset() {
        // throws NullPointerException when no host is set
        host.getClass();
        super.reset();
    }
}
