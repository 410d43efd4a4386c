/*
 * Marker interface extending BaseRequest without adding members.
 */
package elvemex;

public interface RequestTarget extends BaseRequest {
}
