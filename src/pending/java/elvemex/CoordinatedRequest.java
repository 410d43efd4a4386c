/*
 * Coordinates a full request and a fallback thumb request as one Request2, keeping each one's
 * state under a shared lock object. begin starts only the full request; when stop reports that the
 * full request failed, the thumb request is started, and the parent is told to stop only if the
 * thumb also fails. canSetImage, cancel and canNotifyStatusChanged pass only when the parent
 * allows it and the caller is the full request, or the thumb once the full has failed. setRequests
 * must be called before any method that uses the two requests.
 */
package elvemex;

public final class CoordinatedRequest implements RequestCoordinator, Request2 {
    private final RequestCoordinator parent;
    /**
     * Volatile because setRequests writes these without taking the lock.
     */
    private volatile Request2 fullRequest;
    private volatile Request2 thumbRequest;
    /**
     * After construction these states are read and written only while holding lock.
     */
    private RequestCoordinator.TaskState fullState;
    private RequestCoordinator.TaskState thumbState;
    private final Object lock;

    public CoordinatedRequest(Object lock, RequestCoordinator parent) {
        this.fullState = RequestCoordinator.TaskState.CLEARED;
        this.thumbState = RequestCoordinator.TaskState.CLEARED;
        this.lock = lock;
        this.parent = parent;
    }

    public void setRequests(Request2 full, Request2 thumb) {
        this.fullRequest = full;
        this.thumbRequest = thumb;
    }

    @Override
    public void begin() {
        synchronized(this.lock) {
            // Calling begin while already running does nothing, and the thumb is never started
            // here.
            if (this.fullState != RequestCoordinator.TaskState.RUNNING) {
                this.fullState = RequestCoordinator.TaskState.RUNNING;
                this.fullRequest.begin();
            }

        }
    }

    @Override
    public void clear() {
        synchronized(this.lock) {
            this.fullState = RequestCoordinator.TaskState.CLEARED;
            // The full request is always cleared; the thumb is cleared only if its state isn't
            // already CLEARED.
            this.fullRequest.clear();
            if (this.thumbState != RequestCoordinator.TaskState.CLEARED) {
                this.thumbState = RequestCoordinator.TaskState.CLEARED;
                this.thumbRequest.clear();
            }

        }
    }

    @Override
    public void pause() {
        synchronized(this.lock) {
            if (this.fullState == RequestCoordinator.TaskState.RUNNING) {
                this.fullState = RequestCoordinator.TaskState.PAUSED;
                this.fullRequest.pause();
            }

            if (this.thumbState == RequestCoordinator.TaskState.RUNNING) {
                this.thumbState = RequestCoordinator.TaskState.PAUSED;
                this.thumbRequest.pause();
            }

        }
    }

    @Override
    public boolean isRunning() {
        synchronized(this.lock) {
            // Example: after the full fails and the thumb starts, fullState is FAILED and
            // thumbState RUNNING, so this returns true.
            return this.fullState == RequestCoordinator.TaskState.RUNNING || this.thumbState == RequestCoordinator.TaskState.RUNNING;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized(this.lock) {
            // Complete once either request has succeeded.
            return this.fullState == RequestCoordinator.TaskState.SUCCESS || this.thumbState == RequestCoordinator.TaskState.SUCCESS;
        }
    }

    @Override
    public boolean isCancelled() {
        synchronized(this.lock) {
            // Cancelled only when both states are CLEARED, which is also the state right after
            // construction.
            return this.fullState == RequestCoordinator.TaskState.CLEARED && this.thumbState == RequestCoordinator.TaskState.CLEARED;
        }
    }

    @Override
    public boolean isEquivalentTo(Request2 other) {
        if (!(other instanceof CoordinatedRequest)) {
            return false;
        } else {
            CoordinatedRequest that = (CoordinatedRequest)other;
            // Compares full with full and thumb with thumb.
            return this.fullRequest.isEquivalentTo(that.fullRequest) && this.thumbRequest.isEquivalentTo(that.thumbRequest);
        }
    }

    @Override
    public boolean canSetImage(Request2 request) {
        synchronized(this.lock) {
            return this.parentCanSetImage() && this.isOwnRequest(request);
        }
    }

    private boolean parentCanSetImage() {
        // With no parent there is no outside restriction.
        return this.parent == null || this.parent.canSetImage(this);
    }

    @Override
    public boolean cancel(Request2 request) {
        synchronized(this.lock) {
            return this.parentCanNotifyCleared() && this.isOwnRequest(request);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request2 request) {
        synchronized(this.lock) {
            return this.parentCanNotifyStatusChanged() && this.isOwnRequest(request);
        }
    }

    private boolean parentCanNotifyStatusChanged() {
        return this.parent == null || this.parent.canNotifyStatusChanged(this);
    }

    private boolean parentCanNotifyCleared() {
        return this.parent == null || this.parent.cancel(this);
    }

    // The thumb request only counts once the full request has failed.
    private boolean isOwnRequest(Request2 request) {
        return request.equals(this.fullRequest) || this.fullState == RequestCoordinator.TaskState.FAILED && request.equals(this.thumbRequest);
    }

    @Override
    public boolean isActive() {
        synchronized(this.lock) {
            // Asks the requests themselves rather than the tracked states.
            return this.fullRequest.isActive() || this.thumbRequest.isActive();
        }
    }

    @Override
    public void complete(Request2 request) {
        synchronized(this.lock) {
            // Records success for whichever request matches; the parent is notified with this
            // coordinator in every case, even if the request matches neither.
            if (request.equals(this.fullRequest)) {
                this.fullState = RequestCoordinator.TaskState.SUCCESS;
            } else if (request.equals(this.thumbRequest)) {
                this.thumbState = RequestCoordinator.TaskState.SUCCESS;
            }

            if (this.parent != null) {
                this.parent.complete(this);
            }

        }
    }

    @Override
    public void stop(Request2 request) {
        synchronized(this.lock) {
            // Any request other than the thumb counts as the full request failing. Example: the
            // full fails while the thumb is CLEARED, so the thumb is set RUNNING and begun; a
            // later full failure doesn't begin it again.
            if (!request.equals(this.thumbRequest)) {
                this.fullState = RequestCoordinator.TaskState.FAILED;
                if (this.thumbState != RequestCoordinator.TaskState.RUNNING) {
                    this.thumbState = RequestCoordinator.TaskState.RUNNING;
                    this.thumbRequest.begin();
                }
            } else {
                this.thumbState = RequestCoordinator.TaskState.FAILED;
                if (this.parent != null) {
                    this.parent.stop(this);
                }
            }

        }
    }

    @Override
    public RequestCoordinator next() {
        synchronized(this.lock) {
            // Walks up to the topmost coordinator; without a parent, this one is the root.
            return this.parent != null ? this.parent.next() : this;
        }
    }
}
