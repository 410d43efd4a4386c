/*
 * A pager that keeps a tracking point type and, once a list has laid out, reports an idle scroll
 * state to EventLogger2 under that type.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.main.view.pager.BasePager;

public class TrackablePanel extends BasePager {
    protected String titleText;
    protected String pageText;

    protected long lastTrackTime = 0L;
    protected String pointIdType = "";
    protected String emptyText = "";
    protected boolean active;
    protected Activity activity;
    protected boolean firstLoad = true;

    public TrackablePanel(Context context) {
        super(context);
    }

    /**
     * Each call adds one listener that removes itself on its first layout pass, so the idle state
     * is reported once per call. Set pointIdType before layout, or the empty default is used.
     */
    public void trackOnLayout(final RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass is reported
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                EventLogger2.get(getPointIdType()).onScrollState(RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }
    protected void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    protected String getPointIdType() {
        return pointIdType;
    }
}
