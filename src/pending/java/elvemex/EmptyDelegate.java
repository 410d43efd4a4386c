/*
 * Final BaseDelegate subclass that adds no members; all its behavior comes from BaseDelegate.
 */
package elvemex;

public final class EmptyDelegate extends BaseDelegate {

}
