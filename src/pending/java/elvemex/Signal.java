/*
 * Defines named signal constants that are Errors and are compared by identity. The private
 * constructor means instances come only from the static factory through valueOf. fillInStackTrace
 * and initCause are overridden to do nothing, so throwing a signal records no stack trace or
 * cause.
 */
package elvemex;

public final class Signal extends Error implements SelfComparable<Signal> {

    private static final long serialVersionUID = -221145131122459977L;

    /**
     * A raw ConstantFactory subclass. createConstant delegates to create, so each constant the
     * factory builds is a Signal with the given id and name.
     */
    private static final ConstantFactory<Signal> factory = new ConstantFactory() {
        @Override
        protected SelfComparable createConstant(int id, String name) {
            return create(id, name);
        }

        protected Signal create(int id, String name) {
            return new Signal(id, name);
        }
    };

    /**
     * Returns the {@link Signal} of the specified name.
     */
    public static Signal valueOf(String name) {
        return factory.valueOf(name);
    }

    public static Signal valueOf(Class<?> firstNameComponent, String secondNameComponent) {
        return factory.valueOf(firstNameComponent, secondNameComponent);
    }

    private final SignalConstant constant;

    private Signal(int id, String name) {
        constant = new SignalConstant(id, name);
    }

    /**
     * Check if this is the expected signal.
     * @param signal The signal to check.
     */
    public void expect(Signal signal) {
        // Identity comparison, consistent with equals. The exception message names the argument
        // signal, not this one.
        if (this != signal) {
            throw new IllegalStateException("unexpected signal: " + signal);
        }
    }
    
    public int id() {
        return constant.id();
    }

    public String name() {
        return constant.name();
    }

    @Override
    public int hashCode() {
        // Identity-based hash and equality, so two signals are equal only when they are the same
        // object.
        return System.identityHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public int compareTo(Signal other) {
        // The same instance short-circuits to 0; otherwise the wrapped constant decides the order.
        if (this == other) { return 0;
        }
        return constant.compareTo(other.constant);
    }

    @Override
    public String toString() {
        return name();
    }

    @Override
    public Throwable fillInStackTrace() {
        // Returns without capturing a stack trace, which keeps creating and throwing a signal
        // cheap; initCause below likewise ignores its argument.
        return this;
    }

    @Override
    public Throwable initCause(Throwable cause) {
        return this;
    }

    private static final class SignalConstant extends AbstractConstant<SignalConstant> {

        SignalConstant(int id, String name) {
            super(id, name);
        }}
}
