// Stand-in for the face-verification SDK's camera library type: a camera event or failure that the camera library hands its ResponseHandler.
// Its library is not in the first commit; only ResponseHandler (its callback, which nothing
// implements or calls) names it, so it holds no members.
package elvemex;

public class CameraEvent {
}
