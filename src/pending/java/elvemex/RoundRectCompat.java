/*
 * Final class that adds nothing to RoundRectCompatBase; all behavior is inherited.
 */
package elvemex;

public final class RoundRectCompat extends RoundRectCompatBase {
}
