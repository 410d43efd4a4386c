/*
 * Swaps one camera for another in a fixed order and tracks which card side is shown. flipTo puts a
 * one-shot listener on the new camera, closes the old camera, and opens the new camera only after
 * the old one reports it is closed. The callback is posted to the main thread on the new camera's
 * first state change.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

public class CardFlipper {

    private CardSide flipSide;
    private CameraController camera;
    private FlipTransition activeTransition;
    private Card pendingCard;
    /**
     * Bound to the main looper, so onFlipped always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface FlipCallback {
        void onFlipped();
    }

    public CardFlipper(CardSide side, CameraController camera) {
        this.flipSide = side;
        this.camera = camera;
    }

    public void flipTo(final CameraController newCamera, final FlipCallback callback) {
        // A null camera returns at once, and the callback is never called.
        if (newCamera == null) {
            return;
        }
        final CameraController oldCamera = camera;
        newCamera.addStateListener(new CameraStateAdapter() {
            @Override
            public void onStateChanged(CameraStateEvent event) {
                super.onStateChanged(event);
                // The listener removes itself, so the callback runs once, for the first state
                // change only.
                newCamera.removeStateListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFlipped();
                    }
                });
            }
        });
        // The new camera is opened only after the old one reports closed. With no old camera, it is
        // opened at once.
        if (oldCamera != null) {
            oldCamera.addStateListener(new CameraStateListener() {
                @Override
                public void onCameraClosed(CameraStateEvent event) {
                    // Pending state is cleared and the transition cancelled before camera points
                    // to the new one and opens it.
                    pendingCard = null;
                    releaseTransition();
                    camera = newCamera;
                    oldCamera.removeStateListener(this);
                    newCamera.open();
                }

                @Override
                public void onCameraOpened() {
                }
            });
            oldCamera.close();
        } else {
            camera = newCamera;
            newCamera.open();
        }
    }

    public CardSide toggleSide() {
        // Switches between the two sides; for example, FRONT becomes BACK.
        flipSide = flipSide.isFront() ? CardSide.BACK : CardSide.FRONT;
        return flipSide;
    }

    public void releaseTransition() {
        // Safe to call repeatedly; a second call finds no transition and does nothing.
        if (activeTransition != null) {
            activeTransition.cancel();
            activeTransition = null;
        }
    }
}
