/*
 * Open subclass of ExtensionsBase whose only constructor takes no arguments and calls super.
 */
package elvemex

open class Extensions : ExtensionsBase {
    constructor() : super()
}
