/*
 * Keeps one recommend view as a full-screen child of an activity's content view. dispatch builds
 * the view, stores the config and listener, and registers for foreground events, which move the
 * view into each activity that comes forward and out of one that goes back. hide and dismiss clear
 * the config, which stops any re-adding, and unregister; the current activity, view and config are
 * the state these callbacks share.
 */
package elvemex;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sollavo.busniess.recommend.dialog.LoveRecommendDialog;
import com.sollavo.busniess.recommend.listener.RecommendListener;

/**
 * Single shared overlay. While shown, it moves into whichever activity comes to the foreground and
 * leaves one that goes to the background.
 */
public class OperateSender {
    private static OperateSender instance;
    /**
     * Set by dispatch and each foreground event, cleared by each background event; hide falls back
     * to the top activity when it is null.
     */
    public Activity currentActivity;
    private CodeListener codeListener;
    private LoveRecommendDialog overlayView;
    private UserInfo3 config;

    private final ForegroundTracker.LifecycleListener lifecycleCallbacks = new ForegroundTracker.LifecycleListener() {
        @Override
        public void onForeground(Activity activity) {
            currentActivity = activity;
            addToActivity(activity);
        }

        @Override
        public void onBackground(Activity activity) {
            // Only the activity going back loses the view; the next foreground activity gets it
            // back through addToActivity.
            currentActivity = null;
            removeFromActivity(activity);
        }

        @Override
        public void onUpdate() {
        }
    };

    public static OperateSender getInstance() {
        if (instance == null) {
            synchronized (OperateSender.class) {
                if (instance == null) {
                    instance = new OperateSender();
                }
            }
        }
        return instance;
    }

    public void dispatch(UserInfo3 config, CodeListener codeListener) {
        // With no activity on top nothing changes, and the previous view, config and listener stay
        // as they were.
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) return;

        // Removes any earlier overlay from this activity before a new view replaces it.
        removeFromActivity(activity);

        currentActivity = activity;
        this.config = config;
        this.codeListener = codeListener;

        overlayView = new LoveRecommendDialog(activity);
        // MATCH_PARENT both ways makes the view cover the whole content area once added.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(layoutParams);

        overlayView.bindRecommend(this.config, new RecommendListener() {
            @Override
            public void onAction(int code) {
                // Picking a code hides the overlay before the caller's listener is told.
                hide();
                if (OperateSender.this.codeListener != null) {
                    OperateSender.this.codeListener.onCodeChanged(code);
                }
            }
        });

        // From here on every foreground and background event moves the view, and addToActivity
        // shows it in the current activity right away.
        ForegroundTracker.addListener(lifecycleCallbacks);
        addToActivity(activity);
    }

    public void hide() {
        // Clearing config first means a foreground event that still arrives cannot re-add the
        // view.
        config = null;
        // Assumes show has run; overlayView is otherwise null.
        overlayView.release();
        // After a background event currentActivity is null, so the foreground activity is looked
        // up instead.
        if (currentActivity == null) {
            currentActivity = ActivityStack.getTopActivity();
        }
        removeFromActivity(currentActivity);
        ForegroundTracker.removeListener(lifecycleCallbacks);
    }

    private void addToActivity(Activity activity) {
        // A no-op when no view was ever built or no activity is given.
        if (overlayView == null || activity == null) return;

        // android.R.id.content is the activity's content frame, so the view is laid over the
        // activity's own layout.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        ViewParent overlayParent = overlayView.getParent();
        // A view can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if (overlayParent instanceof ViewGroup) {
            ((ViewGroup) overlayParent).removeView(overlayView);
        }

        // A null config after hide or dismiss stops the view from being reattached on the next
        // foreground event.
        if (parent != null && config != null) {
            parent.addView(overlayView);
        }
    }

    private void removeFromActivity(Activity activity) {
        if (overlayView == null || activity == null) return;

        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent != null) {
            // removeView does nothing when the view is not a child of this parent, so an activity
            // that never held it is left unchanged.
            parent.removeView(overlayView);
        }
    }

    /**
     * Clears the view and stops following activities, but leaves the view attached to its current
     * parent.
     */
    public void dismiss() {
        config = null;
        if (overlayView != null) {
            overlayView.release();
        }
        // With the listener gone and config null, later activity changes no longer move the view.
        ForegroundTracker.removeListener(lifecycleCallbacks);
    }
}
