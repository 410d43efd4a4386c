/*
 * Final seat animator that inherits everything from BaseSeatAnimator unchanged.
 */
package elvemex;

public final class DefaultSeatAnimator extends BaseSeatAnimator {
}
