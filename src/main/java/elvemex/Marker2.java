/*
 * Declares no methods, so implementing it adds a type and no behaviour.
 */
package elvemex;

public interface Marker2 {
}
