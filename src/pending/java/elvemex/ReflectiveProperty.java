/*
 * Property reference whose computeReflected builds its reflected form through
 * ReflectionHelper.typeOf; invoke reads through get, and getter and delegate lookups are forwarded
 * to that reflected form cast to KTypeRef.
 */
package elvemex;

public abstract class ReflectiveProperty extends ReflectivePropertyBase implements KTypeRef {

    public ReflectiveProperty() {
    }

    public ReflectiveProperty(Object receiver) {
        super(receiver);
    }

    public ReflectiveProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ReflectCallable computeReflected() {
        return ReflectionHelper.typeOf(this);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    public KTypeRef.Getter getGetter() {
        // Throws ClassCastException if the reflected object is not a KTypeRef.
        return ((KTypeRef)getReflected()).getGetter();
    }

    public PropertyRef.Getter getPropertyGetter() {
        return getGetter();
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((KTypeRef)getReflected()).getDelegate(receiver);
    }
}
