/*
 * Single-method contract for any source that can supply a CameraStateEvent on request.
 */
package elvemex;

public interface ResultProvider {

    CameraStateEvent getResult();

}
