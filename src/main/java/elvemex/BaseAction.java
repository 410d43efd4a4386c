/*
 * host is protected and has no setter, so only subclasses or classes in this package can assign
 * it.
 */
package elvemex;

/**
 * Base of the parameterless actions: the host they act for, cleared by reset().
 */
public abstract class BaseAction {
    protected Object host;

    public void reset() {
        host = null;
    }
}
