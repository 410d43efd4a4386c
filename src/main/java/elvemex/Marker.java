/*
 * Empty marker interface with no members; types tag themselves by implementing it.
 */
package elvemex;

public interface Marker {
}
