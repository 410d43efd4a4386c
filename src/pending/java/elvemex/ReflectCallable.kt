package elvemex

/**
 * Invocation is offered both positionally through call and through the parameter-keyed map of
 * callBy. The map keys are typed Any? and parameters is a List of Any, so nothing here enforces
 * that keys match parameters. isFinal, isOpen and isAbstract are separate flags.
 */
public interface ReflectCallable<R> : ReflectAnnotated {
    /**
     * Invokes the underlying function with the given [args].
     */
    public abstract fun call(vararg args: Any?): R

    /**
     * Invokes the underlying function represented by this callable with the specified map of arguments.
     *
     * @param args the map that maps parameters to the values to be passed to the function.
     */
    public abstract fun callBy(args: Map<Any?, Any?>): R

    /**
     * Returns the parameters of this callable.
     */
    public abstract val parameters: List<Any>

    /**
     * Returns the return type of this callable.
     */
    public abstract val returnType: ReflectType

    /**
     * Returns the list of type parameters of this callable.
     */
    public abstract val typeParameters: List<Any>

    /**
     * Returns the visibility of this callable.
     */
    public abstract val visibility: ReflectVisibility

    /**
     * Returns `true` if this callable is `final`.
     */
    public abstract val isFinal: Boolean

    /**
     * Returns `true` if this callable is `open`.
     */
    public abstract val isOpen: Boolean

    /**
     * Returns `true` if this callable is `abstract`.
     */
    public abstract val isAbstract: Boolean

    /**
     * Returns `true` if this callable is `suspend`.
     */
    public abstract val isSuspend: Boolean
}
