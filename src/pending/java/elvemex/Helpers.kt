/*
 * Open subclass of HelpersBase whose only constructor takes no arguments and calls super.
 */
package elvemex

open class Helpers : HelpersBase {
    constructor() : super()
}
