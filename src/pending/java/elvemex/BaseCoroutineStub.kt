/*
 * Declares an open internal subclass of CoroutineStubBase that adds nothing.
 */
package elvemex

internal open class BaseCoroutineStub : CoroutineStubBase()
