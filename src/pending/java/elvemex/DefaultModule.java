/*
 * Final `BaseModule` subclass that adds nothing to what it inherits.
 */
package elvemex;

public final class DefaultModule extends BaseModule {

}
