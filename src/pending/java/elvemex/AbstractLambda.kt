package elvemex

import java.io.Serializable

/**
 * Serializable base class for lambdas with a fixed [arity].
 */
public abstract class AbstractLambda<R>(val arity: Int) : Serializable, LambdaFunction<R> {
    /**
     * The string form comes from Reflection, not the default object identity.
     */
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
