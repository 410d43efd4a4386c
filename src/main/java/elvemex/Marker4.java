/*
 * Declares Marker4, an interface with no methods or constants.
 */
package elvemex;

public interface Marker4 {
}
