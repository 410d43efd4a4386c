/*
 * Recycles Glide resources. A call made while a recycle is already running, or with flush set, is
 * posted to the main looper as message 1 and recycled there. Other calls recycle the resource at
 * once under the object lock.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

class MainThreadDispatcher {

    private final Handler handler = new Handler(Looper.getMainLooper(), new MainThreadCallback());

    private boolean running;

    synchronized void dispatch(Resource<?> resource, boolean flush) {
        // The running flag is true only during recycle(), so a dispatch triggered from inside that
        // recycle is queued instead of nested.
        if (running || flush) {
            Message message = handler.obtainMessage(1, resource);
            message.sendToTarget();
            return;
        }

        running = true;
        resource.recycle();
        running = false;
    }

    private static final class MainThreadCallback implements Handler.Callback {

        MainThreadCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message what 1 always carries a Resource posted by dispatch.
                case 1:
                    Resource<?> resource = (Resource<?>) msg.obj;
                    resource.recycle();
                    return true;
                default:
                    return false;
            }
        }
    }
}
