/*
 * Declares no members, so implementing it adds no methods.
 */
package elvemex;

public interface GiftMarker {
}
