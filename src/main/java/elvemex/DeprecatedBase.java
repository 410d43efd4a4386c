/*
 * Empty abstract base class marked deprecated; it declares no members to inherit.
 */
package elvemex;

@Deprecated
public abstract class DeprecatedBase {
}
