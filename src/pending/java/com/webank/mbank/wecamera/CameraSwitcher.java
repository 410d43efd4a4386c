package com.webank.mbank.wecamera;

import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.wecamera.camera.CameraDevice;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.device.CameraHandle;
import com.webank.mbank.wecamera.session.CameraSession;

/**
 * Handy tool for camera switching.
 */
public class CameraSwitcher {

    private CameraFacing facing;

    private CameraDelegate delegate;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraSession session;

    private CameraHandle camera;


    public CameraSwitcher(CameraFacing facing, CameraDelegate delegate) {
        this.facing = facing;
        this.delegate = delegate;
    }

    /**
     * Switches to the given delegate. The current delegate is closed first and the given
     * one is opened once the current one has stopped.
     *
     * @param next next CameraDelegate for camera switching.
     * @param callback called on the main thread once the next delegate has opened its camera.
     */
    public void switchTo(final CameraDelegate next, final SwitchCallback callback) {
        if(next != null) {
            final CameraDelegate previous = delegate;
            // Registered before the previous delegate is closed, so the open of next cannot happen
            // before this listener is in place.
            next.addCallback(new CameraListenerAdapter() {
                @Override
                public void onCameraOpened(CameraDevice device) {
                    super.onCameraOpened(device);
                    // Removes itself so later reopenings of next do not fire the switch callback
                    // again.
                    next.removeCallback(this);

                    // onCameraOpened may arrive on a camera thread; the callback is posted so it
                    // always runs on the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSwitched();
                        }
                    });
                }
            });

            // Next is opened once the current delegate has stopped; with no current delegate it is
            // opened at once.
            if (previous != null) {
                previous.addCallback(new CameraListener() {
                    @Override
                    public void onStopped() {
                        // The delegate field changes only after the previous one reports stopped,
                        // so until then the switcher still refers to the old delegate.
                        delegate = next;
                        // Removes this listener from previous so a later stop of previous does
                        // not reopen next.
                        previous.removeCallback(this);
                        next.open();
                    }

                    @Override
                    public void onCameraClosed(CameraDevice device) {
                        // Closing the old camera also cancels any session held by the switcher.
                        camera = null;
                        release();
                    }
                });
                previous.close();
            } else {
                delegate = next;
                next.open();
            }
        }
    }

    /**
     * Toggles the camera facing between front and back.
     *
     * @return the new CameraFacing.
     */
    public CameraFacing toggleFacing() {
        // Any facing that is not front, including back, turns into front.
        facing = facing.isFront() ? CameraFacing.BACK : CameraFacing.FRONT;
        return facing;
    }

    /**
     * Cancels the session at most once; a second call finds it null and does nothing.
     */
    public void release() {
        if (session != null) {
            session.cancel();
            session = null;
        }
    }


    public interface SwitchCallback {
        void onSwitched();
    }
}
