/*
 * Base component that holds point-tracking data for an activity: names, a point id, extra data, a
 * start time, flags and a FilterOption range. Its main behaviour reports one event through
 * EventTracker, keyed by the point id, after the next layout of a given RecyclerView.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class PointTrackingComponent extends BaseComponent {
    protected String sourceName;
    protected String eventName;
    protected Activity activity;
    protected String pointId = "";
    protected String extraData = "";
    protected long startTime = 0;
    protected boolean enabledFlag;
    protected boolean pending = true;
    protected FilterOption startPoint;
    protected FilterOption endPoint;


    public PointTrackingComponent(Context context) {
        super(context);
    }


    public void setRange(FilterOption startPoint, FilterOption endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }



    public void trackOnLayout(RecyclerView view) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before reporting makes the report fire once, on the first
                // layout pass only, instead of on every later layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                EventTracker.forType(getPointIdType()).report();
            }
        });
    }


    protected String getPointIdType() {
        return this.pointId;
    }

    protected void setPointIdType(String pointId) {
        this.pointId = pointId;
    }
}
